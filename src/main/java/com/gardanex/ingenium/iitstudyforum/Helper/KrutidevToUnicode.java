/*
 * Converts Kruti Dev-encoded text to Unicode Devanagari by string substitution. convertToUnicode
 * cuts the input into chunks of at most 6000 characters and passes each one to doConvert, which
 * appends its result to one shared StringBuffer, so the output keeps the input order. doConvert
 * first replaces each CHARS_KD entry with the CHARS_UNICODE entry at the same index, in array
 * order. It then runs passes that reorder characters: the short-i sign moves after its consonant,
 * a short-i left after a halant moves past the next consonant, and each "Z" marker becomes a half
 * r placed before its cluster.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

public class KrutidevToUnicode {
    /**
     * Source sequences for the table pass; entry i is replaced by CHARS_UNICODE entry i. The pass
     * walks the array top to bottom over the whole string, so order matters: "vks", "vkS" and "vk"
     * sit before "v", so the longer sequence is consumed before its first letter could match
     * alone. Later entries also see what earlier entries produced.
     */
    private static final String[] CHARS_KD =

            new String[]
                    { "\u00f1", "Q+Z", "sas", "aa", ")Z", "ZZ", "\u2018", "\u2019", "\u201c",
            "\u201d", "\u00e5", "\u0192", "\u201e", "\u2026", "\u2020", "\u2021", "\u02c6", "\u2030", "\u0160",
            "\u2039", "\u00b6+", "d+", "[+k", "[+", "x+", "T+", "t+", "M+", "<+", "Q+", ";+", "j+", "u+", "\u00d9k",
            "\u00d9", "\u00e4", "\u2013", "\u2014", "\u00e9", "\u2122", "=kk", "f=k", "\u00e0", "\u00e1", "\u00e2",
            "\u00e3", "\u00baz", "\u00ba", "\u00ed", "{k", "{", "=", "\u00ab", "N\u00ee", "V\u00ee", "B\u00ee",
            "M\u00ee", "<\u00ee", "|", "K", "}", "J", "V\u00aa", "M\u00aa", "<\u00aa\u00aa", "N\u00aa", "\u00d8",
            "\u00dd", "nzZ", "\u00e6", "\u00e7", "\u00c1", "xz", "#", ":", "v\u201a", "vks", "vkS", "vk", "v",
            "b\u00b1", "\u00c3", "bZ", "b", "m", "\u00c5", ",s", ",", "_", "\u00f4", "d", "Dk", "D", "[k", "[", "x",
            "Xk", "X", "\u00c4", "?k", "?", "\u00b3", "pkS", "p", "Pk", "P", "N", "t", "Tk", "T", ">", "\u00f7",
            "\u00a5", "\u00ea", "\u00eb", "V", "B", "\u00ec", "\u00ef", "M+", "<+", "M", "<", ".k", ".", "r", "Rk", "R",
            "Fk", "F", ")", "n", "/k", "\u00e8k", "/", "\u00cb", "\u00e8", "u", "Uk", "U", "i", "Ik", "I", "Q",
            "\u00b6", "c", "Ck", "C", "Hk", "H", "e", "Ek", "E", ";", "\u00b8", "j", "y", "Yk", "Y", "G", "o", "Ok",
            "O", "'k", "'", "\"k", "\"", "l", "Lk", "L", "g", "\u00c8", "z", "\u00cc", "\u00cd", "\u00ce", "\u00cf",
            "\u00d1", "\u00d2", "\u00d3", "\u00d4", "\u00d6", "\u00d8", "\u00d9", "\u00dck", "\u00dc", "\u201a", "ks",
            "kS", "k", "h", "q", "w", "`", "s", "S", "a", "\u00a1", "%", "W", "\u2022", "\u00b7", "\u2219", "\u00b7",
            "~j", "~", "\\", "+", " \u0903", "^", "*", "\u00de", "\u00df", "(", "\u00bc", "\u00bd", "\u00bf", "\u00c0",
            "\u00be", "A", "-", "&", "&", "\u0152", "]", "~ ", "@"
                    };


    /**
     * Replacements matched to CHARS_KD by index. Some of them keep ASCII marker letters, such as
     * the "Z" in "QZ+" or the "f" in "f=", which the later passes in doConvert rearrange.
     */
    private static final String[] CHARS_UNICODE =

            new String[] {
                    "\u0970", "QZ+", "sa", "a", "\u0930\u094d\u0926\u094d\u0927", "Z",
            "\"", "\"", "'", "'", "\u0966", "\u0967", "\u0968", "\u0969", "\u096a", "\u096b", "\u096c", "\u096d",
            "\u096e", "\u096f", "\u095e\u094d", "\u0958", "\u0959", "\u0959\u094d", "\u095a", "\u091c\u093c\u094d",
            "\u095b", "\u095c", "\u095d", "\u095e", "\u095f", "\u0931", "\u0929", "\u0924\u094d\u0924",
            "\u0924\u094d\u0924\u094d", "\u0915\u094d\u0924", "\u0926\u0943", "\u0915\u0943", "\u0928\u094d\u0928",
            "\u0928\u094d\u0928\u094d", "=k", "f=", "\u0939\u094d\u0928", "\u0939\u094d\u092f", "\u0939\u0943",
            "\u0939\u094d\u092e", "\u0939\u094d\u0930", "\u0939\u094d", "\u0926\u094d\u0926", "\u0915\u094d\u0937",
            "\u0915\u094d\u0937\u094d", "\u0924\u094d\u0930", "\u0924\u094d\u0930\u094d", "\u091b\u094d\u092f",
            "\u091f\u094d\u092f", "\u0920\u094d\u092f", "\u0921\u094d\u092f", "\u0922\u094d\u092f",
            "\u0926\u094d\u092f", "\u091c\u094d\u091e", "\u0926\u094d\u0935", "\u0936\u094d\u0930",
            "\u091f\u094d\u0930", "\u0921\u094d\u0930", "\u0922\u094d\u0930", "\u091b\u094d\u0930",
            "\u0915\u094d\u0930", "\u092b\u094d\u0930", "\u0930\u094d\u0926\u094d\u0930", "\u0926\u094d\u0930",
            "\u092a\u094d\u0930", "\u092a\u094d\u0930", "\u0917\u094d\u0930", "\u0930\u0941", "\u0930\u0942", "\u0911",
            "\u0913", "\u0914", "\u0906", "\u0905", "\u0908\u0902", "\u0908", "\u0908", "\u0907", "\u0909", "\u090a",
            "\u0910", "\u090f", "\u090b", "\u0915\u094d\u0915", "\u0915", "\u0915", "\u0915\u094d", "\u0916",
            "\u0916\u094d", "\u0917", "\u0917", "\u0917\u094d", "\u0918", "\u0918", "\u0918\u094d", "\u0919",
            "\u091a\u0948", "\u091a", "\u091a", "\u091a\u094d", "\u091b", "\u091c", "\u091c", "\u091c\u094d", "\u091d",
            "\u091d\u094d", "\u091e", "\u091f\u094d\u091f", "\u091f\u094d\u0920", "\u091f", "\u0920",
            "\u0921\u094d\u0921", "\u0921\u094d\u0922", "\u0921\u093c", "\u0922\u093c", "\u0921", "\u0922", "\u0923",
            "\u0923\u094d", "\u0924", "\u0924", "\u0924\u094d", "\u0925", "\u0925\u094d", "\u0926\u094d\u0927",
            "\u0926", "\u0927", "\u0927", "\u0927\u094d", "\u0927\u094d", "\u0927\u094d", "\u0928", "\u0928",
            "\u0928\u094d", "\u092a", "\u092a", "\u092a\u094d", "\u092b", "\u092b\u094d", "\u092c", "\u092c",
            "\u092c\u094d", "\u092d", "\u092d\u094d", "\u092e", "\u092e", "\u092e\u094d", "\u092f", "\u092f\u094d",
            "\u0930", "\u0932", "\u0932", "\u0932\u094d", "\u0933", "\u0935", "\u0935", "\u0935\u094d", "\u0936",
            "\u0936\u094d", "\u0937", "\u0937\u094d", "\u0938", "\u0938", "\u0938\u094d", "\u0939", "\u0940\u0902",
            "\u094d\u0930", "\u0926\u094d\u0926", "\u091f\u094d\u091f", "\u091f\u094d\u0920", "\u0921\u094d\u0921",
            "\u0915\u0943", "\u092d", "\u094d\u092f", "\u0921\u094d\u0922", "\u091d\u094d", "\u0915\u094d\u0930",
            "\u0924\u094d\u0924\u094d", "\u0936", "\u0936\u094d", "\u0949", "\u094b", "\u094c", "\u093e", "\u0940",
            "\u0941", "\u0942", "\u0943", "\u0947", "\u0948", "\u0902", "\u0901", "\u0903", "\u0945", "\u093d",
            "\u093d", "\u093d", "\u093d", "\u094d\u0930", "\u094d", "?", "\u093c", ":", "\u2018", "\u2019", "\u201c",
            "\u201d", ";", "(", ")", "{", "}", "=", "\u0964", ".", "-", "\u00b5", "\u0970", ",", "\u094d ", "/"
            };

    /**
     * Converts one chunk and appends it to strUnicode. A chunk that is empty or only whitespace
     * appends nothing at all, so such a chunk is dropped from the output.
     */
    private static final void doConvert(StringBuffer strUnicode, String strKtd) {

        if (!strKtd.trim().equals("")) {
            for (int input_symbol_idx = 0;
                 input_symbol_idx <
                         CHARS_KD.length;

                 input_symbol_idx++) {

                // The first test sees idx 0, so replace runs once even when the sequence is
                // absent. After that it repeats until indexOf finds no occurrence.
                for (int idx = 0;
                     idx != -1; idx = strKtd.indexOf(CHARS_KD[input_symbol_idx])) {

                    strKtd = strKtd.replace(CHARS_KD[input_symbol_idx], CHARS_UNICODE[input_symbol_idx]);

                }

            }

            // These replacements run after the table pass and emit "Z" and "f" markers. The passes
            // below resolve those markers, so these lines must come before them.
            strKtd = strKtd.replace("±", "Zं");

            strKtd = strKtd.replace("Æ", "र्f");

            // Kruti Dev types the short-i matra before its consonant; move it after
            int position_of_i;

            // Each hit turns "f" plus the next character X into X followed by the short-i sign, so
            // "fक" becomes "कि". replace is global, so every identical pair changes at once. The
            // search then resumes one place past the hit.
            for (position_of_i = strKtd.indexOf("f"); position_of_i !=

                    -1 && position_of_i + 1 < strKtd.length(); position_of_i = strKtd.indexOf("f", position_of_i + 1)) {

                // An "f" at the very end of the chunk is left as it is.
                char charecter_next_to_i = strKtd.charAt(position_of_i + 1);

                String charecter_to_be_replaced = "f" + charecter_next_to_i;

                strKtd = strKtd.replace(charecter_to_be_replaced, charecter_next_to_i + "ि");
            }

            // These lines create "fa" only after the single-"f" loop has finished, so that loop
            // cannot split the pair.
            strKtd = strKtd.replace("Ç", "fa");

            strKtd = strKtd.replace("É", "र्fa");

            // The same move applies to the pair: "faX" becomes X followed by "िं". A "fa" with no
            // character after it is left as it is.
            for (position_of_i = strKtd.indexOf("fa");

                 position_of_i != -1 && position_of_i + 2 < strKtd.length(); position_of_i = strKtd.indexOf("fa", position_of_i + 2)) {

                char charecter_next_to_ip2 = strKtd.charAt(position_of_i + 2);

                String charecter_to_be_replaced = "fa" + charecter_next_to_ip2;

                strKtd = strKtd.replace(charecter_to_be_replaced, charecter_next_to_ip2 + "िं");
            }

            // The "Z" emitted here is later turned into a half r by the reph pass below.
            strKtd = strKtd.replace("Ê", "ीZ");

            // A short-i sign directly before a halant sits inside a conjunct. This pass moves it
            // past the halant and the next consonant, so "ि्X" becomes "्Xि".
            int position_of_wrong_ee = strKtd.indexOf("ि्");

            while (position_of_wrong_ee != -1 && position_of_wrong_ee + 2 < strKtd.length()) {

                char consonent_next_to_wrong_ee = strKtd.charAt(position_of_wrong_ee + 2);

                String charecter_to_be_replaced = "ि्" + consonent_next_to_wrong_ee;

                strKtd = strKtd.replace(charecter_to_be_replaced, "्" + consonent_next_to_wrong_ee + "ि");

                position_of_wrong_ee = strKtd.indexOf("ि्", position_of_wrong_ee + 2);

            }

            // The spaces between the entries are part of the string, so indexOf also counts a
            // space as a member.
            String set_of_matras = "अ  आ  इ  ई  उ  ऊ  ए ऐ ओ औ ा ि ी ु ू ृ े ै ो ौ ं : ँ ॅ";

            // "Z" marks a reph (half r) that belongs before the preceding consonant and its matras
            int position_of_R = strKtd.indexOf("Z");

            // The loop ends as soon as the first remaining "Z" is absent or at index 0.
            while (position_of_R > 0) {
                int probable_position_of_half_r = position_of_R - 1;

                char charecter_at_probable_position_of_half_r = strKtd.charAt(probable_position_of_half_r);

                // Walks left over matras to the base consonant, stopping at the start of the
                // string.
                while (probable_position_of_half_r > 0 && set_of_matras.indexOf(charecter_at_probable_position_of_half_r) >= 0) {
                    probable_position_of_half_r--;

                    charecter_at_probable_position_of_half_r = strKtd.charAt(probable_position_of_half_r);

                }

                // Holds the base character plus its trailing signs. With "किZ" the walk stops at
                // "क", so "किZ" becomes "र्कि". replace is global, so every identical cluster
                // followed by "Z" changes in the same step.
                String charecter_to_be_replaced = strKtd.substring(probable_position_of_half_r, position_of_R);

                String new_replacement_string = "र्" + charecter_to_be_replaced;

                charecter_to_be_replaced = charecter_to_be_replaced + "Z";

                strKtd = strKtd.replace(charecter_to_be_replaced, new_replacement_string);

                position_of_R = strKtd.indexOf("Z");

            }

            strUnicode.append(strKtd);


        }


    }


    /**
     * Prints the conversion of the first argument and ignores any others. With no arguments it
     * prints nothing.
     */
    public static void main(String[] args) {


        if (args.length != 0) {

            System.out.println(convertToUnicode(args[0]));

        }


    }


    /**
     * Empty input yields one empty chunk, which doConvert skips, so the result is "".
     */
    public static String convertToUnicode(String krutiString)


    {

        StringBuffer sbUnicode = new StringBuffer();
        int text_size = krutiString.length();
        int sthiti2 = 0;
        int chale_chalo = 1;
        int max_text_size = 6000;
        int sthiti1;
        // Convert in chunks of at most max_text_size characters, split at a space
        while (chale_chalo == 1) {


            sthiti1 = sthiti2;


            // A full step is taken only while more than max_text_size characters remain after
            // sthiti2; otherwise the rest becomes the last chunk. With 10000 characters: 0 < 4000,
            // so sthiti2 goes to 6000 and backs up to a space at, say, 5990, giving chunk 0–5990.
            // On the next pass 5990 is not below 4000, so the last chunk is 5990–10000.
            if (sthiti2 < (text_size - max_text_size)) {

                sthiti2 += max_text_size;

                // Backs up to a space so no word is split between chunks; with no space there it
                // splits at max_text_size characters.
                while (sthiti2 > sthiti1 && krutiString.charAt(sthiti2) != ' ') {

                    sthiti2--;

                }

                if (sthiti2 == sthiti1) {

                    sthiti2 += max_text_size;

                }
            } else {


                sthiti2 = text_size;

                chale_chalo = 0;

            }


            // The end index is exclusive, so the space found at sthiti2 starts the next chunk and
            // is converted with the text that follows it.
            String modified_substring = krutiString.substring(sthiti1, sthiti2);

            doConvert(sbUnicode, modified_substring);


        }


        return sbUnicode.toString();


    }


}
