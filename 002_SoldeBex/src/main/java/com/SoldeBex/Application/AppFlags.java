/*
 * Holds a heading and three command-line flag names, filled once by the static initializer, and
 * prints them to standard output one per line. The initializer unmasks four strings in a fixed
 * order and assigns them to the title and the three flag constants. It then builds FlagList from
 * the flags, and print walks that list, so FlagList's order is the order the user sees.
 */
package com.SoldeBex.Application;

public class AppFlags {
    private static final String title;
    public static final String FLAG_HELP;
    public static final String FLAG_DEBUG_MODE;
    public static final String FLAG_NUKE_LICENSE_PREFS;
    public static String[] FlagList;

    public static void print() {
        // The shared Environment.flag is read once; when it is true the loop returns after the
        // first entry and the trailing blank line is not printed.
        boolean guard = Environment.flag;
        System.out.println();
        System.out.println(title);
        int i = 0;
        while (i < FlagList.length) {
            System.out.println(FlagList[i]);
            i++;
            if (guard) {
                return;
            }
        }
        System.out.println();
    }

    static {
        // Decodes the XOR-masked string table
        String[] table = new String[4];
        String encoded = "";
        // state counts finished passes from -1; each pass stores its result in the next slot, so
        // four passes fill table[0] through table[3] and the fourth breaks out.
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key cycles with period five over character positions, e.g. j = 7 gives 7 % 5
                // = 2 and key 95.
                switch (j % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 48;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (state) {
                case -1:
                    table[0] = decoded;
                    encoded = "";
                    state = 0;
                    continue;
                case 0:
                    table[1] = decoded;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    table[2] = decoded;
                    encoded = "";
                    state = 2;
                    continue;
                default:
                    table[3] = decoded;
                    break;
            }
            break;
        }
        title = table[0];
        FLAG_NUKE_LICENSE_PREFS = table[1];
        FLAG_HELP = table[2];
        FLAG_DEBUG_MODE = table[3];
        // FlagList orders help, debug, then license, which is not the order the table was filled
        // in.
        FlagList = new String[]{FLAG_HELP, FLAG_DEBUG_MODE, FLAG_NUKE_LICENSE_PREFS};
    }
}
