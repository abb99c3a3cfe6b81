/*
 * Index and null checks that throw with readable messages, helpers for bytes, and a private
 * fixed-size List<Byte> view over a slice of a byte array. The check methods build their messages
 * through badElementIndex or badPositionIndex(es), which use the local format that understands
 * only %s. toByteArray copies a view's range directly and otherwise unboxes each Number.
 * ByteArrayAsList reads and writes through to its backing array from start (inclusive) to end
 * (exclusive), and its subList shares that same array.
 */
package com.garnovex.gnss.topdevice;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class StingUtils {
    /**
     * Element index rule 0 <= index < size; checkIndex(3, 3) throws "index (3) must be less than
     * size (3)". The index is returned so the call can be used inline.
     */
    public static int checkIndex(int index, int size) {
        return checkIndexWithDesc(index, size, "index");
    }

    public static int checkIndexWithDesc(int index, int size, String desc) {
        if ((index < 0) || (index >= size))
            throw new IndexOutOfBoundsException(badElementIndex(index, size, desc));
        return index;
    }

    /**
     * Returns the reference unchanged, so a call can wrap an expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null)
            throw new NullPointerException();
        return reference;
    }

    /**
     * Only %s is replaced; args that find no placeholder are appended in brackets. format("a %s b
     * %s", 1) gives "a 1 b %s", and format("x %s", 1, 2, 3) gives "x 1 [2, 3]".
     */
    static String format(String template, Object... args) {
        // A null template becomes the text "null" instead of failing.
        template = String.valueOf(template);
        // The capacity guesses 16 characters per argument on top of the template length.
        StringBuilder builder = new StringBuilder(args.length * 16 + template.length());
        int templateStart = 0;
        int argIndex = 0;
        while (argIndex < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1)
                break;
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            argIndex += 1;
            templateStart = placeholderStart + 2;
        }
        // The rest of the template after the last used placeholder is always appended, including
        // any unused %s.
        builder.append(template.substring(templateStart));
        if (argIndex < args.length) {
            builder.append(" [");
            templateStart = argIndex + 1;
            builder.append(args[argIndex]);
            argIndex = templateStart;
            while (argIndex < args.length) {
                builder.append(", ");
                builder.append(args[argIndex]);
                argIndex += 1;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Position rule 0 <= start <= end <= size; unlike element indexes a position may equal size,
     * and (2, 5, 4) throws "end index (5) must not be greater than size (4)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if ((start < 0) || (end < start) || (end > size))
            throw new IndexOutOfBoundsException(badPositionIndexes(start, end, size));
    }

    /**
     * A list view is copied straight from its range; any other Number is narrowed with byteValue,
     * so Integer 300 becomes 44, and a null element throws NullPointerException.
     */
    public static byte[] toByteArray(Collection<? extends Number> collection)
    {
        if ((collection instanceof StingUtils.ByteArrayAsList))
            return ((ByteArrayAsList)collection).toByteArray();
        Object[] boxedArray = collection.toArray();
        int length = boxedArray.length;
        byte[] bytes = new byte[length];
        int i = 0;
        while (i < length) {
            bytes[i] = ((Number)checkNotNull(boxedArray[i])).byteValue();
            i += 1;
        }
        return bytes;
    }
    /**
     * Sign-extends, so byte -1 stays -1 rather than 255.
     */
    public static int toInt(byte value) {
        return value;
    }

    /**
     * The message names the first bound that fails: a bad start, then a bad end, then end before
     * start.
     */
    private static String badPositionIndexes(int start, int end, int size)
    {
        if ((start < 0) || (start > size))
            return badPositionIndex(start, size, "start index");
        if ((end < 0) || (end > size))
            return badPositionIndex(end, size, "end index");
        return format("end index (%s) must not be less than start index (%s)", new Object[] { Integer.valueOf(end), Integer.valueOf(start) });
    }

    /**
     * A negative size throws IllegalArgumentException instead of producing a message; this check
     * is only reached when the index is not negative.
     */
    private static String badElementIndex(int index, int size, String desc)
    {
        if (index < 0)
            return format("%s (%s) must not be negative", new Object[] { desc, Integer.valueOf(index) });
        if (size < 0)
            throw new IllegalArgumentException(new StringBuilder().append("negative size: ").append(size).toString());
        return format("%s (%s) must be less than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    /**
     * Scans [start, end) and returns the absolute position in array, or -1.
     */
    private static int indexOfByte(byte[] array, byte target, int start, int end)
    {
        while (start < end) {
            if (array[start] == target)
                return start;
            start += 1;
        }
        return -1;
    }

    /**
     * Scans the same range backward from end - 1, so the last match is found first.
     */
    private static int lastIndexOfByte(byte[] array, byte target, int start, int end)
    {
        int i = end - 1;
        while (i >= start) {
            if (array[i] == target)
                return i;
            i -= 1;
        }
        return -1;
    }
    private static String badPositionIndex(int index, int size, String desc)
    {
        if (index < 0)
            return format("%s (%s) must not be negative", new Object[] { desc, Integer.valueOf(index) });
        if (size < 0)
            throw new IllegalArgumentException(new StringBuilder().append("negative size: ").append(size).toString());
        return format("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }
    /**
     * A fixed-size view: set writes into the shared array, and add and remove fall back to
     * AbstractList, which throws UnsupportedOperationException.
     */
    private static class ByteArrayAsList  extends AbstractList<Byte> implements Serializable, RandomAccess
    {
        private static final long serialVersionUID = 0L;
        /**
         * start is inclusive and end exclusive, both absolute positions in array.
         */
        final byte[] array;
        final int end;
        final int start;

        ByteArrayAsList(byte[] array, int start, int end)
        {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        /**
         * The index is relative to the view; with start 2, index 1 reads array[3].
         */
        public Byte getByte(int index)
        {
            StingUtils.checkIndex(index, size());
            return Byte.valueOf(this.array[(this.start + index)]);
        }

        public Byte get(int index)
        {
            return getByte(index);
        }

        public boolean contains(Object target) {
            // Only Byte targets can match, so an Integer with the same value gives false.
            return ((target instanceof Byte)) && (StingUtils.indexOfByte(this.array, ((Byte)target).byteValue(), this.start, this.end) != -1);
        }

        /**
         * Two views are compared byte by byte over their own ranges; any other list falls back to
         * AbstractList.equals.
         */
        public boolean equals(Object object)
        {
            if (object == this)
                return true;
            if ((object instanceof StingUtils.ByteArrayAsList)) {
                StingUtils.ByteArrayAsList other = (StingUtils.ByteArrayAsList)object;
                int size = size();
                if (other.size() != size)
                    return false;
                int i = 0;
                while (i < size) {
                    if (this.array[(this.start + i)] != other.array[(other.start + i)])
                        return false;
                    i += 1;
                }
                return true;
            }
            return super.equals(object);
        }

        /**
         * Uses the List.hashCode formula with each byte's own value, so it matches other lists of
         * the same Bytes; [1, 2] gives (31 × 1 + 1) × 31 + 2 = 994.
         */
        public int hashCode()
        {
            int result = 1;
            int i = this.start;
            while (i < this.end) {
                result = result * 31 + StingUtils.toInt(this.array[i]);
                i += 1;
            }
            return result;
        }

        /**
         * The absolute position is turned back into a view index by subtracting start.
         */
        public int indexOf(Object target)
        {
            if ((target instanceof Byte)) {
                int i = StingUtils.indexOfByte(this.array, ((Byte)target).byteValue(), this.start, this.end);
                if (i >= 0)
                    return i - this.start;
            }
            return -1;
        }

        public boolean isEmpty()
        {
            return false;
        }

        public int lastIndexOf(Object target)
        {
            if ((target instanceof Byte)) {
                int i = StingUtils.lastIndexOfByte(this.array, ((Byte)target).byteValue(), this.start, this.end);
                if (i >= 0)
                    return i - this.start;
            }
            return -1;
        }

        /**
         * Writes into the shared array, so the change shows in every view over it; a null element
         * throws NullPointerException.
         */
        public Byte replaceByte(int index, Byte element)
        {
            StingUtils.checkIndex(index, size());
            byte oldValue = this.array[(this.start + index)];
            this.array[(this.start + index)] = StingUtils.checkNotNull(element).byteValue();
            return Byte.valueOf(oldValue);
        }

        public Byte set(int index, Byte element)
        {
            return replaceByte(index, element);
        }

        public int size()
        {
            return this.end - this.start;
        }

        /**
         * The new view shares the array with its offsets shifted by start; with start 2,
         * subList(1, 3) covers array[3] to array[4], and an empty range returns
         * Collections.emptyList().
         */
        public List<Byte> subList(int fromIndex, int toIndex)
        {
            StingUtils.checkPositionIndexes(fromIndex, toIndex, size());
            if (fromIndex == toIndex)
                return Collections.emptyList();
            return new StingUtils.ByteArrayAsList(this.array, this.start + fromIndex, this.start + toIndex);
        }

        /**
         * Returns an independent copy, so later writes to the view do not affect it.
         */
        byte[] toByteArray() {
            int size = size();
            byte[] result = new byte[size];
            System.arraycopy(this.array, this.start, result, 0, size);
            return result;
        }

        /**
         * Produces "[a, b, c]" with signed byte values.
         */
        public String toString()
        {
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[').append(this.array[this.start]);
            int i = this.start;
            while (i + 1 < this.end) {
                builder.append(", ").append(this.array[(i + 1)]);
                i += 1;
            }
            return builder.append(']').toString();
        }
    }
}
