package unnamed;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.Deque;

/**
 * A parser for encoded public suffix data, producing a map from domain to {@link PublicSuffixType}.
 */
public abstract class PublicSuffixParser {
    public static final Joiner joiner = Joiner.on("");

    /**
     * Parses labels at the given index and adds the resulting domains to the given map builder.
     *
     * <p>This method is recursive: unless the current label ends with {@code '?'} or {@code ','},
     * the following labels are parsed as its children until the character after one of them is
     * {@code '?'} or {@code ','}.
     *
     * <p>Terminators are {@code '&'}, {@code '?'}, {@code '!'}, {@code ':'} and {@code ','}. All of
     * them except {@code '&'} put the joined labels into the map with the type whose code matches
     * the terminator.
     *
     * @param reversedLabels the reversed labels of the current label and its parents
     * @param src the encoded data
     * @param offset current position index in {@code src}
     * @param trie the map builder that is populated by this method
     * @return the number of characters parsed starting from {@code offset}
     */
    public static int parseLabels(
            Deque<CharSequence> reversedLabels,
            String src,
            int offset,
            ImmutableMap.Builder<String, PublicSuffixType> trie) {
        int startOffset = offset;
        int srcLength = src.length();
        char currentChar = 0;

        // while the current character is NOT a terminator, iterate through the string
        while (offset < srcLength) {
            currentChar = src.charAt(offset);
            if ((currentChar == '&')
                    || (currentChar == '?')
                    || (currentChar == '!')
                    || (currentChar == ':')
                    || (currentChar == ',')) {
                break;
            }
            offset++;
        }
        // the offset is now either at the end of the current label, or the current terminator

        CharSequence token = src.subSequence(startOffset, offset);
        // Labels are stored reversed and pushed to the deque head, and joining runs from head to
        // tail. For example, "ku&.oc!" pushes "uk", then ".oc" becomes "co.", which joins to
        // "co.uk" with the '!' type.
        reversedLabels.push(new StringBuilder(token).reverse());

        // terminators that carry a suffix type
        if ((currentChar == '!')
                || (currentChar == '?')
                || (currentChar == ':')
                || (currentChar == ',')) {
            String domain = joiner.join(reversedLabels);
            // An empty joined domain is never put into the map.
            if (domain.length() > 0) {
                PublicSuffixType type = identifyType(currentChar);
                trie.put(domain, type);
            }
        }
        // Skips the terminator, or moves one past the end when the scan ran out of input.
        offset++;

        if ((currentChar != '?') && (currentChar != ',')) {
            while (offset < srcLength) {
                int numberOfCharactersRead = parseLabels(reversedLabels, src, offset, trie);
                offset += numberOfCharactersRead;

                // Each child group must end in '?' or ','. Otherwise offset can reach srcLength
                // and charAt throws StringIndexOutOfBoundsException.
                currentChar = src.charAt(offset);
                if ((currentChar == '?') || (currentChar == ',')) {
                    offset++;
                    break;
                }
            }
        }

        // The pop balances the push above, so the deque is back at its entry depth when the method
        // returns.
        reversedLabels.pop();
        return offset - startOffset;
    }

    /**
     * Returns the suffix type whose code matches the given terminator.
     */
    private static PublicSuffixType identifyType(char c) {
        for (PublicSuffixType type : PublicSuffixType.values()) {
            if (type.c == c || type.d == c) {
                return type;
            }
        }
        // Only reached if a typed terminator has no matching type code.
        throw new IllegalArgumentException(
                new StringBuilder(38)
                        .append("No enum corresponding to given code: ")
                        .append(c)
                        .toString());
    }

    /**
     * Parses the encoded data in {@code src} into a map from domain to suffix type.
     */
    public static ImmutableMap parse(String src) {
        ImmutableMap.Builder<String, PublicSuffixType> trie = ImmutableMap.builder();

        Deque<CharSequence> effective = Queues.newArrayDeque();
        int srcLength = src.length();
        // Each call consumes one top-level label with all its children, and leaves the deque empty
        // again.
        for (int offset = 0; offset < srcLength; ) {
            int numberOfCharactersRead = parseLabels(effective, src, offset, trie);
            offset += numberOfCharactersRead;
        }
        return trie.buildOrThrow();
    }
}
