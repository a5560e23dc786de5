/*
 * Downloads an encrypted media file over HTTP range requests into a local source file, decrypting
 * each completed chunk into the output file as data arrives, so that playback can be signalled
 * before the download ends. download() either restores progress from a saved ResumeState or starts
 * a fresh request. It then reads 8 KB blocks, writes and syncs them, decrypts and stream-checks
 * finished chunks, and saves the resume record. The shared DownloadState carries progress, state
 * steps and seek requests between this loop and other code. A pending seek ends the current
 * response and reopens one at the next missing offset. Results come back as a DownloadResult, with
 * the exception, metadata and both file hashes left in public fields for the caller.
 */
package com.mivevia.streamdownload;

import com.mivevia.FileLocator;
import com.mivevia.MediaDownloadConnection;
import com.mivevia.MediaDownloadTask;
import com.mivevia.MediaDownloadTask.DownloadMetadata;
import com.mivevia.MediaDownloadTask.DownloadResult;
import com.mivevia.NetworkSafetyPolicy;
import com.mivevia.Statistics;
import com.mivevia.core.AppContext;
import com.mivevia.core.StorageUtils;
import com.mivevia.crypto.CipherSpec;
import com.mivevia.crypto.Decrypter;
import com.mivevia.crypto.HashingFile;
import com.mivevia.net.HttpClient;
import com.mivevia.protocol.Message2;
import com.mivevia.request.RequestContext;
import com.lanvedor.MediaData;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.DownloadStats;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.cache.MediaFileCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class StreamMediaDownloadHandler {

   private final AppContext appContext;
   private final MediaFileCache mediaFileCache;
   private final FileLocator fileLocator;
   public final FieldStats fieldStats;
   private final StorageUtils storageUtils;
   private final NetworkSafetyPolicy networkSafetyPolicy;
   /**
    * Not final, unlike the other collaborators; it is passed unchanged to the Decrypter.
    */
   private byte[] mediaKey;
   /**
    * Shared with the task through task.streamingSource, so code holding the task sees this
    * download's state, progress and seek requests.
    */
   public final DownloadState downloadState;
   private final Message2 message;
   private final MediaData mediaData;
   private final HttpClient httpClient;
   private final URL url;
   private final CipherSpec cipherSpec;
   private final MediaDownloadTask task;
   private final File outputFile;
   private final File downloadFile;
   private final File resumeFile;
   private ProgressTracker progressTracker;
   public final DownloadStats stats;
   /**
    * Filled from the first response only; later range requests leave it as it is.
    */
   public DownloadMetadata metadata;
   /**
    * Set on the failure paths that have a cause, before the matching DownloadResult is returned.
    */
   public Exception exception;
   /**
    * Both hashes are set only after every byte is present and decrypted, just before SUCCESS.
    */
   public String sourceHash;
   public String outputHash;
   private RequestContext requestContext;


   public StreamMediaDownloadHandler(AppContext appContext, MediaFileCache mediaFileCache, FileLocator fileLocator, FieldStats fieldStats, StorageUtils storageUtils, NetworkSafetyPolicy networkSafetyPolicy, DownloadState downloadState, byte[] mediaKey, Message2 message, URL url, File downloadFile, File outputFile, File resumeFile, MediaDownloadTask task, HttpClient httpClient, RequestContext requestContext) {
      this.appContext = appContext;
      this.mediaFileCache = mediaFileCache;
      this.fileLocator = fileLocator;
      this.fieldStats = fieldStats;
      this.storageUtils = storageUtils;
      this.networkSafetyPolicy = networkSafetyPolicy;
      this.mediaKey = mediaKey;
      this.message = message;
      // The media data must be non-empty; its keys and IV also build the CipherSpec below.
      this.mediaData = Preconditions.checkNotEmpty(message.getMediaData());
      this.httpClient = httpClient;
      this.cipherSpec = new CipherSpec(this.mediaData.cipherKey, this.mediaData.hmacKey, this.mediaData.iv);
      this.task = task;
      this.downloadState = downloadState;
      task.streamingSource = downloadState;
      this.url = url;
      this.downloadFile = downloadFile;
      this.outputFile = outputFile;
      this.resumeFile = resumeFile;
      this.stats = new DownloadStats();
      this.stats.streamMode = 0;
      this.requestContext = requestContext;
   }

   /**
    * All requests go through here, including the restart requests issued after a seek or at the
    * end of a stream. Only the first call reads the metadata header and server address.
    */
   private HttpClient.HttpResponse openResponse(URL requestUrl, long start, long end) throws MediaDownloadConnection.ConnectionFailureException {
      HttpClient.HttpResponse response = this.httpClient.openConnection(this.mediaData, requestUrl, start, end, this.requestContext);
      if(this.metadata == null) {
         this.metadata = new DownloadMetadata(response.getHeader("X-WA-Metadata"), response.getServerAddress());
      }

      return response;
   }

   /**
    * A single read may return fewer bytes, so it loops until all 16 are in. Reaching end of stream
    * first throws an IOException, which the download loop turns into FAILED_GENERIC.
    */
   private static byte[] readFully16(InputStream stream) throws IOException {
      byte[] buffer = new byte[16];

      int read;
      for(int offset = 0; offset < buffer.length; offset += read) {
         read = stream.read(buffer, offset, buffer.length - offset);
         if(read == -1) {
            throw new IOException("attempting to read end of file");
         }
      }

      return buffer;
   }

   public final DownloadResult download() {
      try {
         // Both files must exist before the length and resume checks below. A freshly created,
         // empty output file rules out a restore.
         if(!this.downloadFile.exists()) {
            this.downloadFile.createNewFile();
         }

         if(!this.outputFile.exists()) {
            this.outputFile.createNewFile();
         }
      } catch (IOException e) {
         this.exception = e;
         Log.w("StreamMediaDownloadHandler/unable to create output file");
         return DownloadResult.FAILED_GENERIC;
      }

      // Mode 1 cancels outright on an unsafe network. Mode 2 is the prefetch mode, which checks
      // the current network type and ends with PREFETCH_END instead.
      if(this.task.downloadMode == 1 && !this.networkSafetyPolicy.isNetworkSafe(this.message)) {
         Log.i("StreamMediaDownloadHandler/cancel/not network safe");
         return DownloadResult.CANCEL;
      } else if(this.task.downloadMode == 2 && !this.networkSafetyPolicy.isNetworkSafeFor(this.networkSafetyPolicy.networkState.getNetworkType(), this.message)) {
         Log.i("StreamMediaDownloadHandler/cancel/prefetching not network safe");
         return DownloadResult.PREFETCH_END;
      } else {
         this.progressTracker = new ProgressTracker(this.appContext, this.mediaFileCache, this.fieldStats, this.outputFile, this.downloadState.getMediaType());
         RandomAccessFile file = null;
         HttpClient.HttpResponse response = null;
         HashingFile outputHashingFile = null;
         ResumeState resumeState = null;
         long position = 0L;
         // A restore needs both a non-empty output file and a resume file. If load yields null,
         // the code falls through to a fresh download.
         if(this.outputFile.length() > 0L && this.resumeFile.exists()) {
            Log.i("StreamMediaDownloadHandler/attempt restore");
            resumeState = ResumeState.load(this.resumeFile);
         }

         this.downloadState.setState(0);
         HashingFile sourceHashingFile = null;
         InputStream stream = null;
         try {
            long totalSize;
            if(resumeState != null) {
               Log.i("StreamMediaDownloadHandler/restore succeeded, downloaded_bytes=" + resumeState.getDownloadedBytes());
               this.downloadState.setResumeState(this.resumeFile, resumeState);
               totalSize = resumeState.totalSize;
               // A negative offset means no byte is missing. A full request is then opened anyway
               // for its metadata, and its body is never read.
               position = resumeState.nextMissingOffset(0L);
               DownloadState state = this.downloadState;
               long restoredBytes = resumeState.getDownloadedBytes();
               // restoredBytes is written while holding the DownloadState lock.
               synchronized(state) {
                  state.restoredBytes = restoredBytes;
               }

               this.downloadState.setDownloadedBytes(resumeState.getDownloadedBytes());
               if(position >= 0L) {
                  response = this.openResponse(this.url, position, resumeState.rangeEnd(position));
               } else {
                  response = this.openResponse(this.url, 0L, -1L);
               }

               this.stats.resumed = true;
            } else {
               response = this.openResponse(this.url, 0L, -1L);
               // On a fresh start the whole size comes from the first response's content length,
               // and a new ResumeState is sized from it.
               totalSize = response.getContentLength();
               resumeState = new ResumeState(totalSize);
               this.downloadState.setResumeState(this.resumeFile, resumeState);
               this.stats.resumed = false;
            }

            this.downloadState.setState(1);
            Decrypter decrypter;
            try {
               sourceHashingFile = new HashingFile(this.downloadFile, "r");
               outputHashingFile = new HashingFile(this.outputFile, "rw");
               // The Decrypter reads from the source file and writes into the output file.
               // totalSize bounds the ranges it works on.
               decrypter = new Decrypter(sourceHashingFile, outputHashingFile, this.mediaKey, this.cipherSpec, totalSize);
            } catch (IOException e) {
               this.exception = e;
               Log.w("StreamMediaDownloadHandler/failed to create decrypter");
               return DownloadResult.FAILED_GENERIC;
            } catch (NoSuchAlgorithmException e) {
               this.exception = e;
               Log.w("StreamMediaDownloadHandler/failed to create decrypter");
               return DownloadResult.FAILED_GENERIC;
            }

            this.stats.mediaSize = totalSize;

            try {
               // Free space must cover twice totalSize, one copy for each of the two files this
               // download fills. For example, a 5,000,000-byte file needs 10,000,000 bytes free.
               if(StorageUtils.getAvailableSpace() < totalSize * 2L) {
                  Log.w("StreamMediaDownloadHandler/download failed due to insufficient space;");
                  throw new InsufficientSpaceException();
               }
            } catch (InsufficientSpaceException e) {
               return DownloadResult.FAILED_INSUFFICIENT_SPACE;
            }

            long downloadedBytes = resumeState.getDownloadedBytes();
            // The prefetch cap is checked here with more-than, while the loop below stops once the
            // count reaches the same cap.
            if(this.task.downloadMode == 2 && downloadedBytes > 262144L) {
               Log.i("StreamMediaDownloadHandler/prefetch/stopped, reached max bytes");
               return DownloadResult.PREFETCH_END;
            }

            this.stats.initialDownloadedBytes = downloadedBytes;

            try {
               // Raw bytes are written through this handle, while sourceHashingFile opens the same
               // file read-only for the Decrypter.
               file = new RandomAccessFile(this.downloadFile, "rw");
            } catch (FileNotFoundException e) {
               this.exception = e;
               Log.w("StreamMediaDownloadHandler/failed to open outputstream");
               return DownloadResult.FAILED_OUTPUT_STREAM;
            }

            // A negative position means every byte is already on disk.
            if(position >= 0L) {
               try {
                  file.seek(position);
               } catch (IOException e) {
                  this.exception = e;
                  Log.w("StreamMediaDownloadHandler/failed to seek to position=" + position);
                  return DownloadResult.FAILED_OUTPUT_STREAM;
               }

               try {
                  // The stream is only opened when some bytes are still missing, so on the
                  // negative-position path it stays null and is never read.
                  stream = new Statistics.TrackedInputStream(response.getInputStream(), "status@broadcast".equals(this.message.key.remoteJid)?4:0);
               } catch (IOException e) {
                  this.exception = e;
                  Log.w("StreamMediaDownloadHandler/failed to open url connection input stream");
                  return DownloadResult.FAILED_GENERIC;
               }
            }

            byte[] buffer = new byte[8192];

            // The outer loop runs once per response. It ends either by a return or by the
            // completion branch when no offset is missing.
            while(true) {
               try {
                  if(position >= 0L) {
                     int read = stream.read(buffer, 0, 8192);

                     while(read >= 0) {
                        file.write(buffer, 0, read);
                        // Syncing before the chunk bookkeeping and any resume save means a saved
                        // record only counts bytes already flushed to disk.
                        file.getFD().sync();
                        // Returns the indexes of the chunks this write finished. Each one is
                        // decrypted and checked below before the second updateChunks call and the
                        // save.
                        List<Integer> completedChunks = resumeState.updateChunks(position, read, false);
                        if(!completedChunks.isEmpty()) {
                           for(Integer chunk : completedChunks) {
                              try {
                                 int chunkIndex = chunk;
                                 // Chunk offsets are the index times chunkSize. For example, chunk
                                 // 3 with 65,536-byte chunks starts at 196,608, and chunkLength
                                 // covers a shorter last chunk.
                                 long chunkOffset = chunkIndex * resumeState.chunkSize;
                                 long chunkLength = resumeState.chunkLength(chunkIndex);
                                 try {
                                    decrypter.decryptRange(chunkOffset, chunkLength);
                                 } catch (Decrypter.HashMismatchException e) {
                                    // The failing chunk is recorded before the exception is
                                    // rethrown to the handler below.
                                    this.stats.hashMismatchChunk = (long)chunkIndex;
                                    throw e;
                                 }

                                 // The stream check runs only until the tracker reports it has
                                 // been checked. A contiguousEnd of -1 is taken to mean the data
                                 // is contiguous to the end.
                                 if(!this.progressTracker.isChecked()) {
                                    ProgressTracker tracker = this.progressTracker;
                                    long contiguousEnd = resumeState.contiguousEnd(0L);
                                    if(contiguousEnd == -1L) {
                                       contiguousEnd = resumeState.totalSize;
                                    }

                                    if(!tracker.checkStream(contiguousEnd)) {
                                       // A failed check with status 1 does not stop the download.
                                       // It creates the marker file for the output and records the
                                       // chunk, while any other status aborts.
                                       if(this.progressTracker.status != 1) {
                                          this.stats.streamCheckFailed = true;
                                          throw new StreamCheckException();
                                       }

                                       this.fileLocator.getMarkerFile(this.outputFile).createNewFile();
                                       this.stats.streamCheckChunk = (long)chunkIndex;
                                    }
                                 }
                              } catch (Decrypter.HashMismatchException e) {
                                 this.exception = e;
                                 return DownloadResult.FAILED_HASH_MISMATCH;
                              } catch (StreamCheckException e) {
                                 this.exception = e;
                                 Log.w("StreamMediaDownloadHandler/stream check failed");
                                 // The media data is marked as suspicious content before failing,
                                 // so the flag outlives this call.
                                 this.mediaData.suspiciousContent = MediaData.SUSPICIOUS_CONTENT_DETECTED;
                                 return DownloadResult.FAILED_GENERIC;
                              }
                           }
                        }

                        // This runs only after every completed chunk has passed decryption and the
                        // check. Any failure returns before it, and before the save that follows.
                        resumeState.updateChunks(position, read, true);
                        if(!completedChunks.isEmpty()) {
                           resumeState.save(this.resumeFile);
                        }

                        downloadedBytes = read + downloadedBytes;
                        long nextPosition = read + position;
                        // Once the threshold is met, this notifies again on every later block.
                        if(this.progressTracker.isChecked() && this.progressTracker.status == 1 && downloadedBytes >= this.progressTracker.minPlayableBytes) {
                           this.downloadState.notifyPlaybackReady();
                        }

                        this.downloadState.setState(2);
                        if(this.task.isCancelled()) {
                           Log.i("StreamMediaDownloadHandler/download cancelled");
                           resumeState.save(this.resumeFile);
                           return DownloadResult.CANCEL;
                        }

                        // A pending seek request may move the download to another position.
                        ByteCounter seekRequest = this.downloadState.seekRequest;
                        boolean seekRequested;
                        synchronized(seekRequest) {
                           seekRequested = seekRequest.seekPosition != -1L;
                        }

                        if(seekRequested && this.progressTracker.isChecked()) {
                           // takeSeekPosition consumes the request. If the first missing byte at
                           // or after the target equals nextPosition, for example a target of
                           // 50,000 when bytes run contiguously to 100,000, the download just
                           // continues.
                           position = this.downloadState.seekRequest.takeSeekPosition();
                           long seekOffset = resumeState.nextMissingOffset(position);
                           if(seekOffset != nextPosition) {
                              Log.i("StreamMediaDownloadHandler/attempting seek old=" + nextPosition + ", new=" + seekOffset);
                           } else {
                              position = nextPosition;
                           }
                        } else {
                           position = nextPosition;
                        }

                        // A differing position, such as a target of 500,000 while reading at
                        // 100,000, saves state and leaves the inner loop. The code below then
                        // opens a new range there.
                        if(nextPosition != position) {
                           this.stats.seekCount = this.stats.seekCount + 1L;
                           resumeState.save(this.resumeFile);
                           break;
                        }

                        // On a seek break this update is skipped, although downloadedBytes already
                        // includes the last block.
                        this.downloadState.setDownloadedBytes(downloadedBytes);
                        if(this.task.downloadMode == 2 && downloadedBytes >= 262144L) {
                           Log.i("StreamMediaDownloadHandler/prefetch/stopped, reached max bytes");
                           return DownloadResult.PREFETCH_END;
                        }

                        read = stream.read(buffer, 0, 8192);
                        position = nextPosition;
                     }

                     // After end of stream or a seek, the search starts at the current position
                     // and then wraps to 0. Only when both searches find nothing does the code
                     // reach completion.
                     long nextOffset = resumeState.nextMissingOffset(position);

                     if(nextOffset >= 0L || (nextOffset = resumeState.nextMissingOffset(0L)) >= 0L) {
                        // Ranges past the start are requested 16 bytes early.
                        long requestStart = nextOffset > 16L ? nextOffset - 16L : nextOffset;
                        long requestEnd = resumeState.rangeEnd(nextOffset);
                        // The new request reuses the last response's URL rather than this.url.
                        URL responseUrl = response.getUrl();
                        a.a.a.a.d.a(response);
                        response = this.openResponse(responseUrl, requestStart, requestEnd);

                        try {
                           stream = new Statistics.TrackedInputStream(response.getInputStream(), "status@broadcast".equals(this.message.key.remoteJid)?4:0);
                        } catch (IOException e) {
                           this.exception = e;
                           Log.w("StreamMediaDownloadHandler/failed to open url connection input stream", e);
                           return DownloadResult.FAILED_GENERIC;
                        }

                        if(nextOffset > 16L) {
                           // The 16 extra bytes are read off the new stream and rewritten in
                           // place. This leaves both the file pointer and the stream at
                           // nextOffset.
                           byte[] leadingBytes = readFully16(stream);
                           file.seek(nextOffset - 16L);
                           file.write(leadingBytes, 0, 16);
                           file.getFD().sync();
                        } else {
                           file.seek(nextOffset);
                        }

                        position = nextOffset;
                        // Returns to the outer loop, which reads the new response from nextOffset.
                        continue;
                     }
                  }

                  // The hashes are taken only here, after every range has been written and
                  // decrypted.
                  this.downloadState.setState(3);
                  this.sourceHash = sourceHashingFile.getHash();
                  this.outputHash = outputHashingFile.getHash();
                  break;
               } catch (IOException e) {
                  this.exception = e;
                  Log.w("StreamMediaDownloadHandler/download failed with IOException; url=" + MediaFileUtils.redactUrl(this.url), e);
                  return DownloadResult.FAILED_GENERIC;
               }
            }
         } catch (MediaDownloadConnection.ConnectionFailureException e) {
            this.exception = e;
            Log.i("StreamMediaDownloadHandler/connection error: " + e + "; message.key=" + this.message.key + "; url=" + MediaFileUtils.redactUrl(this.url));
            // A connection failure returns the result code carried by the exception rather than a
            // fixed one.
            return e.code;
         } finally {
            a.a.a.a.d.a(file);
            a.a.a.a.d.a((Closeable)stream);
            a.a.a.a.d.a(response);
            a.a.a.a.d.a(sourceHashingFile);
            a.a.a.a.d.a(outputHashingFile);
         }

         Log.i("StreamMediaDownloadHandler/download complete");
         return DownloadResult.SUCCESS;
      }
   }

   /**
    * Used only as a local signal from the stream check to its handler in the loop, where it
    * becomes FAILED_GENERIC.
    */
   static final class StreamCheckException extends Exception {
   }

   /**
    * Thrown and caught right away in the space check, where it maps to FAILED_INSUFFICIENT_SPACE.
    */
   static final class InsufficientSpaceException extends Exception {
   }
}
