/*
 * Tracks downloaded bytes as half-open ranges kept sorted by start and merged by add, which builds
 * a new list each time. updateChunks merges a written span and reports the 64 KiB chunks it newly
 * completes. nextMissingOffset, rangeEnd and contiguousEnd tell the downloader where the next gap
 * starts and ends and how far the data on disk reaches. save writes the total size, the range
 * count and each pair as longs, and load reads them back in that order through add.
 */
package com.mivevia.streamdownload;

import com.lanvedor.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Which bytes of a download are on disk, as sorted, merged [start, end) ranges, and which
 * fixed-size chunks they complete. Saved to the resume file so a later download restores it.
 */
public final class ResumeState {
    public final long totalSize;
    public final long chunkSize = 65536L;
    /**
     * The list is replaced rather than changed in place, so a list taken before a commit stays as
     * it was.
     */
    private List<long[]> ranges = new ArrayList<>();

    public ResumeState(long totalSize) {
        this.totalSize = totalSize;
    }

    public synchronized long getDownloadedBytes() {
        long bytes = 0L;
        for (long[] range : this.ranges) {
            bytes += range[1] - range[0];
        }
        return bytes;
    }

    public long chunkLength(int chunkIndex) {
        // The last chunk is shorter: with totalSize 150000, chunk 2 starts at 131072 and is 18928
        // bytes long.
        return Math.min(this.chunkSize, this.totalSize - chunkIndex * this.chunkSize);
    }

    /**
     * The chunks that bytes [position, position + length) complete. With commit, the bytes are
     * recorded; without, only the answer is given.
     */
    public synchronized List<Integer> updateChunks(long position, long length, boolean commit) {
        // The end is capped at totalSize, so bytes past the end never enter the ranges.
        List<long[]> updated = add(this.ranges, position, Math.min(position + length, this.totalSize));
        List<Integer> completed = new ArrayList<>();
        // Visits every chunk the span touches, starting with the one holding position. For
        // example, position 60000 with length 10000 visits chunks 0 and 1.
        for (long chunk = position / this.chunkSize; chunk * this.chunkSize < position + length && chunk * this.chunkSize < this.totalSize; chunk++) {
            long start = chunk * this.chunkSize;
            long end = start + chunkLength((int) chunk);
            // A chunk counts only if this span finished it: covered afterwards but not before. So
            // rewriting bytes already on disk reports nothing.
            if (covered(updated, start, end) && !covered(this.ranges, start, end)) {
                completed.add((int) chunk);
            }
        }
        if (commit) {
            this.ranges = updated;
        }
        return completed;
    }

    /** The first offset at or after from that is not on disk, or -1 when none is missing. */
    public synchronized long nextMissingOffset(long from) {
        long offset = from;
        for (long[] range : this.ranges) {
            // Because the ranges are sorted and merged, one pass moves offset past each range it
            // falls inside. With [0,100) and [200,300), from 50 gives 100, and from 250 gives -1
            // when totalSize is 300.
            if (range[0] <= offset && offset < range[1]) {
                offset = range[1];
            }
        }
        // -1 means every byte from from to the end is on disk.
        return offset < this.totalSize ? offset : -1L;
    }

    /** The last offset (inclusive) of the missing run that starts at offset. */
    public synchronized long rangeEnd(long offset) {
        for (long[] range : this.ranges) {
            // The first range starting after offset bounds the gap: with [0,100) and [200,300),
            // rangeEnd(100) is 199. With no range after it, the gap runs to the last byte.
            if (range[0] > offset) {
                return range[0] - 1L;
            }
        }
        return this.totalSize - 1L;
    }

    /** The end of the run on disk that starts at from; from itself when it is missing, -1 when the run reaches the end. */
    public synchronized long contiguousEnd(long from) {
        for (long[] range : this.ranges) {
            if (range[0] <= from && from < range[1]) {
                // With totalSize 300 and ranges [0,100), contiguousEnd(20) is 100. With [0,300) it
                // is -1.
                return range[1] >= this.totalSize ? -1L : range[1];
            }
        }
        return from;
    }

    public synchronized void save(File file) {
        // The file is overwritten, and a failed write is only logged, so the caller is not told.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(this.totalSize);
            out.writeInt(this.ranges.size());
            for (long[] range : this.ranges) {
                out.writeLong(range[0]);
                out.writeLong(range[1]);
            }
        } catch (IOException e) {
            Log.w("ResumeState/save failed", e);
        }
    }

    /** The saved state, or null when the file can't be read. */
    public static ResumeState load(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            ResumeState state = new ResumeState(in.readLong());
            // Each pair goes through add, so the ranges are merged and sorted again whatever order
            // they were saved in.
            for (int i = in.readInt(); i > 0; i--) {
                long start = in.readLong();
                state.ranges = add(state.ranges, start, in.readLong());
            }
            return state;
        } catch (IOException e) {
            // A missing, short or corrupt file all end here as null, and an end of file partway
            // through the list also discards what was read.
            Log.w("ResumeState/load failed", e);
            return null;
        }
    }

    private static boolean covered(List<long[]> ranges, long start, long end) {
        for (long[] range : ranges) {
            // This needs a single range holding the whole span; merging guarantees that contiguous
            // bytes sit in one range.
            if (range[0] <= start && end <= range[1]) {
                return true;
            }
        }
        return false;
    }

    private static List<long[]> add(List<long[]> ranges, long start, long end) {
        List<long[]> merged = new ArrayList<>();
        for (long[] range : ranges) {
            // Ranges that only touch count as overlapping, so [0,100) and [100,200) merge into
            // [0,200).
            if (range[1] < start || end < range[0]) {
                merged.add(range);
            } else {
                start = Math.min(start, range[0]);
                end = Math.max(end, range[1]);
            }
        }
        int at = 0;
        // The new range goes before the first kept range that starts at or after start, keeping
        // the list sorted by start.
        while (at < merged.size() && merged.get(at)[0] < start) {
            at++;
        }
        merged.add(at, new long[]{start, end});
        return merged;
    }
}
