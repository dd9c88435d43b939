/*
 * Collects facts about the running process and host into public static fields: arguments, version,
 * operating system, library and executing directories, MAC and site-local IP address, user and
 * host name, and the external IP. The static initializer unmasks twelve strings into stringTable
 * and gives every field an empty or none default, so readers see defaults before init runs. init
 * must run before print and getExtIP. print returns an empty string until init completes without a
 * caught exception, and getExtIP calls a method on XT_ARGS, which only init creates.
 */
package com.SoldeBex.Application;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class Environment {
    public static String XT_VERSION;
    public static OperatingSystem OS_TYPE;
    public static String XT_EXECUTING_DIR;
    public static String XT_LIB_DIR;
    public static HashMap<String, String> XT_ARGS;
    public static String LOCAL_MAC_ADDRESS;
    public static String LOCAL_IP_ADDRESS;
    public static String EXT_IP_ADDRESS;
    public static String LOCAL_USER_NAME;
    public static String LOCAL_HOST_NAME;
    /**
     * These two fields are reached only through their getter and setter pairs and are not touched
     * by init.
     */
    static boolean _bIsDebug;
    static String _sExeDir;
    /**
     * Read at the start of init and directly in getExtIP and AppFlags.print; when true, those
     * methods leave their loops or return early.
     */
    public static boolean flag;
    /**
     * Set true only as the last step of init and reset to false when init catches an exception;
     * print checks it.
     */
    private static boolean initialized;
    private static final String[] stringTable;

    public static String getExecuteableDirectory() {
        return _sExeDir;
    }

    public static void setExecutableDirectory(String dir) {
        _sExeDir = dir;
    }

    public static boolean getIsDebug() {
        return _bIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        _bIsDebug = isDebug;
    }

    /**
     * Formats version, OS, executing and library directories through stringTable[8], appends the
     * argument map, echoes the text to standard output and also returns it.
     */
    public static String print() {
        if (!initialized) {
            return "";
        }
        String text = "";
        text = (text + String.format(stringTable[8], new Object[]{XT_VERSION, OS_TYPE.toString(), XT_EXECUTING_DIR, XT_LIB_DIR})) + "\n";
        String result = text + XT_ARGS.toString() + "\n";
        System.out.print(result);
        return result;
    }

    public static void init(String[] args) {
        boolean guard = flag;
        try {
            XT_ARGS = new HashMap<>();
            int index = 0;
            while (true) {
                if (index < args.length) {
                    // Each argument is keyed by its index formatted through stringTable[3], e.g.
                    // three arguments give keys built from 0, 1 and 2.
                    XT_ARGS.put(String.format(stringTable[3], new Object[]{Integer.valueOf(index)}), args[index]);
                    index++;
                    if (guard) {
                        break;
                    }
                    continue;
                }
                // The version is read only once all arguments are stored; with guard set and at
                // least one argument, the loop breaks after the first and the version stays empty.
                XT_VERSION = ChangeLog_Flatirons.singleton().currentVersion();
                break;
            }
            // With guard clear, a stringTable[5] match gives OS_LINUX; otherwise stringTable[0]
            // gives OS_WINDOWS and stringTable[2] gives OS_MAC. No match leaves the previous
            // value, OS_NONE on a first call.
            String osName = System.getProperty(stringTable[7]).toUpperCase();
            if (!osName.contains(stringTable[5])) {
                if (!guard) {
                    if (osName.contains(stringTable[0])) {
                        OS_TYPE = OperatingSystem.OS_WINDOWS;
                    } else if (osName.contains(stringTable[2])) {
                        OS_TYPE = OperatingSystem.OS_MAC;
                    }
                }
            } else if (guard) {
                OS_TYPE = OperatingSystem.OS_MAC;
            } else {
                OS_TYPE = OperatingSystem.OS_LINUX;
            }
            // Both directory paths are URL-decoded with the charset named by stringTable[4]; an
            // unsupported name throws UnsupportedEncodingException, handled by the catch below.
            String path = Environment.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            String libDir = path.substring(0, path.lastIndexOf(""));
            XT_LIB_DIR = URLDecoder.decode(libDir, stringTable[4]);
            XT_EXECUTING_DIR = URLDecoder.decode(libDir.substring(0, libDir.lastIndexOf("")), stringTable[4]);
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            Boolean macFound = false;
            boolean hasNext = it.hasNext();
            // Every interface is visited even after the MAC is found, because the address loop
            // below reads IP addresses from each of them.
            while (hasNext) {
                NetworkInterface networkInterface = (NetworkInterface) it.next();
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (guard) {
                    // With guard set, init returns here on the first interface, before user and
                    // host names are read and without setting initialized.
                    return;
                }
                // The first non-loopback interface with a hardware address supplies the MAC
                if (hardwareAddress != null && !macFound.booleanValue() && !networkInterface.isLoopback()) {
                    StringBuilder sb = new StringBuilder();
                    int byteIndex = 0;
                    while (true) {
                        if (byteIndex >= hardwareAddress.length) {
                            break;
                        }
                        // Each hardware-address byte is formatted on its own and appended in
                        // order, e.g. a six-byte address yields six formatted pieces.
                        sb.append(String.format(stringTable[1], new Object[]{Byte.valueOf(hardwareAddress[byteIndex]), byteIndex < hardwareAddress.length - 1 ? "" : ""}));
                        byteIndex++;
                        if (guard) {
                            break;
                        }
                    }
                    LOCAL_MAC_ADDRESS = sb.toString();
                    macFound = true;
                }
                // LOCAL_IP_ADDRESS is overwritten by each site-local address found, so the last
                // one on the last interface visited wins.
                Iterator addresses = Collections.list(networkInterface.getInetAddresses()).iterator();
                while (addresses.hasNext()) {
                    InetAddress inetAddress = (InetAddress) addresses.next();
                    if (!guard && inetAddress.isSiteLocalAddress()) {
                        LOCAL_IP_ADDRESS = inetAddress.getHostAddress();
                    }
                    if (guard) {
                        break;
                    }
                }
                if (guard) {
                    break;
                }
                hasNext = it.hasNext();
            }
            // getLocalHost can throw UnknownHostException, in which case initialized stays false
            // even though the user name was set.
            LOCAL_USER_NAME = System.getProperty(stringTable[6]);
            LOCAL_HOST_NAME = InetAddress.getLocalHost().getHostName();
            initialized = true;
        } catch (UnsupportedEncodingException | SocketException | UnknownHostException e) {
            e.printStackTrace();
            ExceptionMonitor.add(e);
            initialized = false;
        }
    }

    public static void getExtIP() {
        // Only the first response line is taken as the external IP; try-with-resources closes the
        // input stream on every path.
        try (InputStream inputStream = ((HttpURLConnection) new URL(stringTable[11]).openConnection()).getInputStream()) {
            String readLine = new BufferedReader(new InputStreamReader(inputStream)).readLine();
            if (flag) {
                return;
            }
            // When some argument equals stringTable[9], the line is also printed after the
            // stringTable[10] prefix.
            if (XT_ARGS.containsValue(stringTable[9])) {
                System.out.print(stringTable[10] + readLine);
            }
            EXT_IP_ADDRESS = readLine;
        } catch (IOException e) {
            ExceptionMonitor.add(e);
            // On any IOException, including a failed connection, the external IP falls back to
            // LOCAL_IP_ADDRESS, which is empty if init found no site-local address.
            EXT_IP_ADDRESS = LOCAL_IP_ADDRESS;
        }
    }

    static {
        // Decodes the XOR-masked string table
        String[] table = new String[12];
        String encoded = "";
        // state walks from -1 to 10, each pass filling the next of twelve slots; the twelfth pass
        // hits the default case and breaks out.
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // Same five-step key cycle with different keys, e.g. j = 8 gives 8 % 5 = 3 and key
                // 58.
                switch (j % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 36;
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
                case 2:
                    table[3] = decoded;
                    encoded = "";
                    state = 3;
                    continue;
                case 3:
                    table[4] = decoded;
                    encoded = "";
                    state = 4;
                    continue;
                case 4:
                    table[5] = decoded;
                    encoded = "";
                    state = 5;
                    continue;
                case 5:
                    table[6] = decoded;
                    encoded = "";
                    state = 6;
                    continue;
                case 6:
                    table[7] = decoded;
                    encoded = "";
                    state = 7;
                    continue;
                case 7:
                    table[8] = decoded;
                    encoded = "";
                    state = 8;
                    continue;
                case 8:
                    table[9] = decoded;
                    encoded = "";
                    state = 9;
                    continue;
                case 9:
                    table[10] = decoded;
                    encoded = "";
                    state = 10;
                    continue;
                default:
                    table[11] = decoded;
                    break;
            }
            break;
        }
        // Defaults are assigned here so each field holds a non-null value before init; OS_NONE
        // marks a system not yet detected.
        stringTable = table;
        XT_VERSION = "";
        OS_TYPE = OperatingSystem.OS_NONE;
        XT_EXECUTING_DIR = "";
        XT_LIB_DIR = "";
        LOCAL_MAC_ADDRESS = "";
        LOCAL_IP_ADDRESS = "";
        EXT_IP_ADDRESS = "";
        LOCAL_USER_NAME = "";
        LOCAL_HOST_NAME = "";
        initialized = false;
        _sExeDir = "";
        _bIsDebug = false;
    }
}
