/*
 * Keeps a weighted list of recently used emoji, stored as serialized EmojiPicker.EmojiWeight
 * objects in a file named "emoji" under the app's files directory. Each other public method first
 * calls loadWeights, which reads the file once, turns entries that carry only a legacy code into
 * code point arrays, and drops unusable or duplicate entries. recordEmoji and mergeWeights change
 * the weights, sort them in descending order, trim low-weight entries past the head of the list
 * and rewrite the file. Entries are added, removed, re-weighted and sorted only inside blocks
 * synchronized on a private lock object, and one shared instance is created at class load.
 */
package com.mivevia.emoji;

import android.content.Context;

import com.mivevia.EmojiPicker;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

import app.common.ui.util.PluralIds;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecentEmojis {
    /**
     * Shared instance built in the static initializer. The constructor stays public, so any other
     * instance keeps its own list and lock but reads and writes the same file.
     */
    public static final RecentEmojis INSTANCE;
    /**
     * Descending-weight order from EmojiWeightComparator, assigned in the static initializer and
     * used by every sort here.
     */
    private static Comparator<EmojiPicker.EmojiWeight> comparator;
    /**
     * Null until loadWeights runs. After that it is a synchronized ArrayList wrapper, in stored
     * order after loading and in descending weight after any record or merge.
     */
    public List<EmojiPicker.EmojiWeight> weights;
    /**
     * Guards iteration, re-weighting, sorting, trimming and saving. It is this object's own
     * monitor, not the mutex of the synchronized list wrapper.
     */
    private final Object lock;

    public RecentEmojis() {
        lock = new Object();
    }

    /**
     * Returns the emoji in list order. The int[] arrays are the ones held by the entries, not
     * copies, so changing them changes the stored entries.
     */
    public final List<int[]> getEmojis(Context context) {
        loadWeights(context);
        ArrayList<int[]> emojis = new ArrayList<>();
        synchronized (lock) {
            Iterator<EmojiPicker.EmojiWeight> it = weights.iterator();
            while (it.hasNext()) {
                emojis.add(it.next().emoji);
            }
        }
        return emojis;
    }

    /**
     * Counts one use of emoji. Every entry for which matches returns true gains 1, every other
     * entry decays to 90%, and a new entry with weight 1 is added when nothing matched. Example:
     * with A=2.0 and B=1.0, recording B gives A=1.8 and B=2.0, and the sort puts B first. Returns
     * whether a matching entry already existed.
     */
    public final boolean recordEmoji(Context context, int[] emoji) {
        loadWeights(context);
        boolean exists = false;
        synchronized (lock) {
            Iterator<EmojiPicker.EmojiWeight> it = weights.iterator();
            while (it.hasNext()) {
                EmojiPicker.EmojiWeight weight = it.next();
                if (weight.matches(emoji)) {
                    weight.weight += 1.0f;
                    exists = true;
                } else {
                    weight.weight *= 0.9f;
                }
            }
            if (!exists) {
                weights.add(new EmojiPicker.EmojiWeight(emoji, 1.0f));
            }
            // Sorting first moves the lowest weights to the tail, which is the only region
            // trimToLimit removes from. Saving last writes the sorted, trimmed list.
            Collections.sort(weights, comparator);
            trimToLimit();
            saveWeights(context);
        }
        return exists;
    }

    /**
     * Folds a map of emoji strings to weights into the list. An entry already present gets the
     * average of its weight and the map's weight, and each remaining key becomes a new entry with
     * the map's weight. Example: a stored 2.0 and an incoming 4.0 become 3.0. Matched keys are
     * removed from the caller's map, so the map must be mutable, and afterwards it holds only the
     * keys that were added as new entries.
     */
    public final void mergeWeights(Context context, Map<String, Float> weightMap) {
        loadWeights(context);
        synchronized (lock) {
            for (EmojiPicker.EmojiWeight weight : weights) {
                // Builds the lookup key from all code points of the entry. A key matches only if
                // it holds exactly the same sequence, including any modifier.
                String emojiString = new String(weight.emoji, 0, weight.emoji.length);
                Float newWeight = weightMap.get(emojiString);
                if (newWeight != null) {
                    weight.weight = (newWeight.floatValue() + weight.weight) / 2.0f;
                    // Removing the key here keeps the second loop from adding it again as a new
                    // entry. This is allowed while looping because the loop walks weights, not the
                    // map.
                    weightMap.remove(emojiString);
                }
            }
            for (String emojiString2 : weightMap.keySet()) {
                // Splits the string into code points. The array size is the code point count and i
                // advances by Character.charCount, so a surrogate pair of two chars fills one
                // slot. A four-char string made of two supplementary characters yields a
                // two-element array.
                int length = emojiString2.length();
                int[] emoji = new int[emojiString2.codePointCount(0, length)];
                int j = 0;
                int i = 0;
                while (i < length) {
                    emoji[j] = emojiString2.codePointAt(i);
                    i += Character.charCount(emoji[j]);
                    j++;
                }
                weights.add(new EmojiPicker.EmojiWeight(emoji, Preconditions.checkNotEmpty(weightMap.get(emojiString2)).floatValue()));
            }
            Collections.sort(weights, comparator);
            trimToLimit();
            saveWeights(context);
        }
    }

    /**
     * Caps the result at 35 even though trimToLimit can keep more entries. Example: 40 stored
     * entries report 35.
     */
    public final int getCount(Context context) {
        loadWeights(context);
        return Math.min(35, weights.size());
    }

    /**
     * Snapshots the list into a new HashMap keyed by each entry's int[]. Arrays hash by identity,
     * so get finds an entry only when given that very array, and an array with equal contents
     * misses.
     */
    public final Map<int[], Float> getWeightMap(Context context) {
        loadWeights(context);
        synchronized (lock) {
            Map<int[], Float> emojis = new HashMap<>();
            Iterator<EmojiPicker.EmojiWeight> it = weights.iterator();
            while (it.hasNext()) {
                EmojiPicker.EmojiWeight weight = it.next();
                emojis.put(weight.emoji, weight.weight);
            }
            return emojis;
        }
    }

    /**
     * Loads the list once: once weights is non-null, later calls return at once. A missing file,
     * or a read that fails before the list is assigned, leaves an empty synchronized list.
     */
    public final void loadWeights(Context context) {
        if (weights == null) {
            // Same file that saveWeights writes. Both rely on it holding one List of EmojiWeight
            // objects written by ObjectOutputStream.
            File file = new File(context.getFilesDir(), "emoji");
            if (file.exists()) {
                ObjectInputStream objectInputStream = null;
                // try-with-resources closes fis before the catch or finally block runs. The object
                // stream is closed separately in finally.
                try (FileInputStream fis = new FileInputStream(file)) {
                    objectInputStream = new ObjectInputStream(fis);
                    // readObject must yield a List. It is copied into a fresh ArrayList and
                    // wrapped, so later changes never alter the deserialized object. A non-List
                    // result throws ClassCastException, which the catch below handles.
                    weights = Collections.synchronizedList(new ArrayList((List) objectInputStream.readObject()));
                    synchronized (lock) {
                        // Entries to drop are collected here and removed once after the loop,
                        // because removing while iterating would break the iterator. One entry may
                        // be collected more than once, which removeAll handles.
                        List<EmojiPicker.EmojiWeight> remove = new ArrayList<>();
                        // Descriptors already met, which lets the duplicate check keep only the
                        // first entry per descriptor in stored order.
                        Set<Integer> seenSet = new HashSet<>();
                        Iterator<EmojiPicker.EmojiWeight> weightIterator = weights.iterator();
                        while (weightIterator.hasNext()) {
                            EmojiPicker.EmojiWeight weight = weightIterator.next();
                            // Older saved entries only carry a legacy code; convert it to code points
                            if (weight.emoji == null) {
                                int keycap;
                                String country;
                                // With a modifier, the legacy code goes through
                                // PluralIds.toCodePoint on its own and the modifier is appended
                                // unchanged. The keycap and flag tables below do not apply.
                                if (weight.modifier != 0) {
                                    weight.emoji = new int[2];
                                    weight.emoji[0] = PluralIds.toCodePoint(weight.code);
                                    weight.emoji[1] = weight.modifier;
                                } else {
                                    // Stays null unless the code is in one of the two tables
                                    // below. Otherwise the fallback after the switch uses
                                    // PluralIds.toCodePoint.
                                    int[] emoji = null;
                                    // The outer switch only sorts codes into groups. The inner
                                    // switches repeat the same codes to pick a value, so their
                                    // defaults are never reached from here.
                                    switch (weight.code) {
                                        case 57872:
                                        case 57884:
                                        case 57885:
                                        case 57886:
                                        case 57887:
                                        case 57888:
                                        case 57889:
                                        case 57890:
                                        case 57891:
                                        case 57892:
                                        case 57893:
                                            // Picks the base character that goes before the
                                            // enclosing keycap mark.
                                            switch (weight.code) {
                                                case 57872:
                                                    keycap = 35;
                                                    break;
                                                case 57884:
                                                    keycap = 49;
                                                    break;
                                                case 57885:
                                                    keycap = 50;
                                                    break;
                                                case 57886:
                                                    keycap = 51;
                                                    break;
                                                case 57887:
                                                    keycap = 52;
                                                    break;
                                                case 57888:
                                                    keycap = 53;
                                                    break;
                                                case 57889:
                                                    keycap = 54;
                                                    break;
                                                case 57890:
                                                    keycap = 55;
                                                    break;
                                                case 57891:
                                                    keycap = 56;
                                                    break;
                                                case 57892:
                                                    keycap = 57;
                                                    break;
                                                case 57893:
                                                    keycap = 48;
                                                    break;
                                                default:
                                                    keycap = 0;
                                                    break;
                                            }
                                            // Keycap sequence: base character followed by the combining enclosing keycap
                                            emoji = new int[]{keycap, 8419};
                                            break;
                                        case 58635:
                                        case 58636:
                                        case 58637:
                                        case 58638:
                                        case 58639:
                                        case 58640:
                                        case 58641:
                                        case 58642:
                                        case 58643:
                                        case 58644:
                                        case 60417:
                                        case 60418:
                                        case 60419:
                                        case 60420:
                                        case 60421:
                                        case 60422:
                                        case 60423:
                                        case 60424:
                                        case 60425:
                                        case 60426:
                                        case 60427:
                                        case 60428:
                                        case 60429:
                                        case 60430:
                                        case 60431:
                                        case 60432:
                                        case 60433:
                                        case 60434:
                                        case 60435:
                                        case 60436:
                                        case 60437:
                                        case 60438:
                                        case 60439:
                                        case 60440:
                                        case 60441:
                                        case 60442:
                                        case 60443:
                                        case 60444:
                                        case 60445:
                                        case 60446:
                                        case 60447:
                                        case 60448:
                                        case 60449:
                                        case 60450:
                                        case 60451:
                                        case 60452:
                                        case 60453:
                                        case 60454:
                                        case 60455:
                                        case 60456:
                                        case 60457:
                                        case 60458:
                                        case 60459:
                                        case 60460:
                                        case 60461:
                                        case 60462:
                                        case 60463:
                                        case 60464:
                                            // Picks the two-letter code whose letters become the
                                            // flag's regional indicators.
                                            switch (weight.code) {
                                                case 58635:
                                                    country = "JP";
                                                    break;
                                                case 58636:
                                                    country = "US";
                                                    break;
                                                case 58637:
                                                    country = "FR";
                                                    break;
                                                case 58638:
                                                    country = "DE";
                                                    break;
                                                case 58639:
                                                    country = "IT";
                                                    break;
                                                case 58640:
                                                    country = "GB";
                                                    break;
                                                case 58641:
                                                    country = "ES";
                                                    break;
                                                case 58642:
                                                    country = "RU";
                                                    break;
                                                case 58643:
                                                    country = "CN";
                                                    break;
                                                case 58644:
                                                    country = "KR";
                                                    break;
                                                case 60417:
                                                    country = "IN";
                                                    break;
                                                case 60418:
                                                    country = "MX";
                                                    break;
                                                case 60419:
                                                    country = "BR";
                                                    break;
                                                case 60420:
                                                    country = "SA";
                                                    break;
                                                case 60421:
                                                    country = "ZA";
                                                    break;
                                                case 60422:
                                                    country = "AR";
                                                    break;
                                                case 60423:
                                                    country = "NL";
                                                    break;
                                                case 60424:
                                                    country = "TR";
                                                    break;
                                                case 60425:
                                                    country = "MY";
                                                    break;
                                                case 60426:
                                                    country = "VE";
                                                    break;
                                                case 60427:
                                                    country = "CO";
                                                    break;
                                                case 60428:
                                                    country = "CL";
                                                    break;
                                                case 60429:
                                                    country = "HK";
                                                    break;
                                                case 60430:
                                                    country = "NG";
                                                    break;
                                                case 60431:
                                                    country = "CH";
                                                    break;
                                                case 60432:
                                                    country = "IL";
                                                    break;
                                                case 60433:
                                                    country = "TH";
                                                    break;
                                                case 60434:
                                                    country = "SG";
                                                    break;
                                                case 60435:
                                                    country = "AE";
                                                    break;
                                                case 60436:
                                                    country = "TW";
                                                    break;
                                                case 60437:
                                                    country = "EG";
                                                    break;
                                                case 60438:
                                                    country = "CA";
                                                    break;
                                                case 60439:
                                                    country = "ID";
                                                    break;
                                                case 60440:
                                                    country = "AT";
                                                    break;
                                                case 60441:
                                                    country = "AU";
                                                    break;
                                                case 60442:
                                                    country = "BA";
                                                    break;
                                                case 60443:
                                                    country = "BE";
                                                    break;
                                                case 60444:
                                                    country = "CI";
                                                    break;
                                                case 60445:
                                                    country = "CM";
                                                    break;
                                                case 60446:
                                                    country = "CR";
                                                    break;
                                                case 60447:
                                                    country = "DZ";
                                                    break;
                                                case 60448:
                                                    country = "EC";
                                                    break;
                                                case 60449:
                                                    country = "GH";
                                                    break;
                                                case 60450:
                                                    country = "GR";
                                                    break;
                                                case 60451:
                                                    country = "HN";
                                                    break;
                                                case 60452:
                                                    country = "HR";
                                                    break;
                                                case 60453:
                                                    country = "IR";
                                                    break;
                                                case 60454:
                                                    country = "JO";
                                                    break;
                                                case 60455:
                                                    country = "KZ";
                                                    break;
                                                case 60456:
                                                    country = "LB";
                                                    break;
                                                case 60457:
                                                    country = "PE";
                                                    break;
                                                case 60458:
                                                    country = "PT";
                                                    break;
                                                case 60459:
                                                    country = "SY";
                                                    break;
                                                case 60460:
                                                    country = "UA";
                                                    break;
                                                case 60461:
                                                    country = "UY";
                                                    break;
                                                case 60462:
                                                    country = "XE";
                                                    break;
                                                case 60463:
                                                    country = "PK";
                                                    break;
                                                case 60464:
                                                    country = "BD";
                                                    break;
                                                default:
                                                    country = null;
                                                    break;
                                            }
                                            // Flag: pair of regional indicator symbols for the country letters
                                            if (country != null) {
                                                // Each uppercase letter is shifted so that 'A' (65)
                                                // lands on 127462 and later letters follow in order.
                                                // For "US", 'U' (85) gives 127482 and 'S' (83) gives
                                                // 127480.
                                                emoji = new int[]{(country.charAt(0) + 127462) - 65, (country.charAt(1) + 127462) - 65};
                                                break;
                                            }
                                            break;
                                    }
                                    // Codes outside both tables fall back to a single code point
                                    // from PluralIds.toCodePoint.
                                    if (emoji != null) {
                                        weight.emoji = emoji;
                                    } else {
                                        weight.emoji = new int[1];
                                        weight.emoji[0] = PluralIds.toCodePoint(weight.code);
                                    }
                                }
                            }
                            // The descriptor is computed from the array as it stands now, before
                            // any shortening below. A result of -1 marks the entry for removal.
                            int descriptor = EmojiDescriptor.getDescriptor(weight.emoji);
                            if (descriptor == -1) {
                                remove.add(weight);
                            }
                            // An array of two values whose second value is 0, and for which
                            // PluralIds.hasVariant holds, is cut to its first code point. If an
                            // earlier entry already matches the shortened array, this entry is
                            // dropped so the earlier one wins.
                            if (weight.emoji.length == 2 && weight.emoji[1] == 0 && PluralIds.hasVariant(weight.emoji)) {
                                int modified = weight.emoji[0];
                                weight.emoji = new int[1];
                                weight.emoji[0] = modified;
                                // Scans only the entries before the current one and stops when it
                                // reaches it by identity. Later duplicates are handled on their
                                // own turn.
                                for (EmojiPicker.EmojiWeight displayWeight : weights) {
                                    if (displayWeight == weight) {
                                        break;
                                    }
                                    if (displayWeight.matches(weight.emoji)) {
                                        remove.add(weight);
                                    }
                                }
                            }
                            // seenSet.add returns false for a descriptor already met, so this
                            // check drops every later entry that shares a descriptor with an
                            // earlier one.
                            if (!seenSet.add(descriptor)) {
                                remove.add(weight);
                            }
                        }
                        // Deletes every collected entry at once. The removals reach the file only
                        // when a later recordEmoji or mergeWeights saves.
                        weights.removeAll(remove);
                    }
                } catch (Exception e) {
                    // Any failure, such as a corrupt or incompatible file or a failed conversion,
                    // is logged and the file is deleted. If weights was already assigned, the
                    // entries read so far stay in memory.
                    Log.e("recentemoji/readrecent " + e.toString());
                    file.delete();
                } finally {
                    PluralIds.closeQuietly((Closeable) objectInputStream);
                }
            }
            // Covers both a missing file and a failure before assignment, so weights is non-null
            // whenever loadWeights returns normally.
            if (weights == null) {
                weights = Collections.synchronizedList(new ArrayList());
            }
        }
    }

    /**
     * Serializes the whole list, wrapper included, over the existing file. An IOException is only
     * logged, so callers are not told the save failed and the in-memory list stays as it is.
     * Callers already hold lock, and taking it again here works because Java monitors are
     * reentrant.
     */
    private void saveWeights(Context context) {
        ObjectOutputStream objectOutputStream = null;
        Preconditions.checkNotEmpty(weights);
        synchronized (lock) {
            try (FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), "emoji"))) {
                objectOutputStream = new ObjectOutputStream(fos);
                objectOutputStream.writeObject(weights);
            } catch (IOException e) {
                Log.e(e);
            } finally {
                PluralIds.closeQuietly(objectOutputStream);
            }
        }
    }

    /**
     * Drops low-weight entries from the tail only: indexes 0 through 35 are kept, and past them
     * any entry under 0.1 is removed. Walking from the end keeps the lower indexes valid after
     * each removal. Example: 40 sorted entries whose last four weigh 0.05 shrink to 36.
     */
    private void trimToLimit() {
        Preconditions.checkNotEmpty(weights);
        synchronized (lock) {
            for (int i = weights.size() - 1; i > 35; i--) {
                EmojiPicker.EmojiWeight weight = weights.get(i);
                // Repeated 0.9 decay reaches this threshold. An entry at weight 1 drops below 0.1
                // after 22 recordings of other emoji, since 0.9^22 is about 0.098.
                if (weight.weight < 0.1f) {
                    weights.remove(i);
                }
            }
        }
    }

    static {
        // Runs at class load, creating the shared instance and setting comparator. Neither step
        // touches the file, so loading waits until a method receives a Context.
        RecentEmojis recentEmojis = new RecentEmojis();
        INSTANCE = recentEmojis;
        comparator = EmojiWeightComparator.INSTANCE;
    }
}
