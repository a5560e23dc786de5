/*
 * Keeps undo steps in a list, each holding the shape it touched and knowing how to reverse itself
 * against the doodle's shape list. add appends, so the last entry is the newest; removing an entry
 * and calling its undo is left to the code that holds the list.
 */
package com.mivevia.doodle;

import com.mivevia.doodle.shape.DoodleShape;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The doodle's undo steps, newest last.
 */
public final class UndoHistory {
    public final LinkedList<Entry> entries = new LinkedList<>();

    public final void add(Entry entry) {
        entries.add(entry);
    }

    public abstract static class Entry {
        public final DoodleShape shape;

        Entry(DoodleShape shape) {
            this.shape = shape;
        }

        /**
         * Each undo acts on the list it is given; AddEntry and MarkerEntry change which shapes it
         * holds, while ModifyEntry changes the shape in place.
         */
        abstract void undo(ArrayList<DoodleShape> shapes);
    }

    /** A shape was added: undo removes it. */
    public static final class AddEntry extends Entry {
        public AddEntry(DoodleShape shape) {
            super(shape);
        }

        @Override
        final void undo(ArrayList<DoodleShape> shapes) {
            // ArrayList.remove matches by equals and takes out only the first match.
            shapes.remove(shape);
        }
    }

    /** A shape was changed: undo puts back its state from before the change. */
    public static final class ModifyEntry extends Entry {
        private final DoodleShape.ShapeSnapshot state;

        public ModifyEntry(DoodleShape shape, DoodleShape.ShapeSnapshot state) {
            super(shape);
            this.state = state;
        }

        @Override
        final void undo(ArrayList<DoodleShape> shapes) {
            shape.restoreState(state);
        }
    }

    /**
     * A shape was deleted: undo puts it back in its place. A move that dropped it on the trash is
     * recorded just before, and is undone with it.
     */
    public static final class MarkerEntry extends Entry {
        private final int index;

        public MarkerEntry(DoodleShape shape, int index) {
            super(shape);
            this.index = index;
        }

        @Override
        final void undo(ArrayList<DoodleShape> shapes) {
            // The index is clamped to the current size, so an index past the end appends instead
            // of throwing: index 5 in a list of 3 adds at 3.
            shapes.add(Math.min(index, shapes.size()), shape);
        }
    }
}
