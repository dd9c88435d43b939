/*
 * Builds a textbook RSA key pair in the constructor and offers raw modular exponentiation for
 * encryption and decryption. The constructor draws two primes of half the clamped bit length,
 * forms the modulus and the totient, steps the public exponent until it shares no factor with the
 * totient, and then inverts it to get the private exponent. Any failure inside the constructor is
 * recorded rather than thrown, so some fields may stay null when encrypt or decrypt is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKey {

    protected BigInteger modulus;
    protected BigInteger publicExponent;
    protected BigInteger privateExponent;
    
    public RsaKey(int bits) {
        
        try {
        
            // Clamps the requested size into the range 32 to 2048 bits. For example, 4096 becomes
            // 2048 and 16 becomes 32, so each prime gets 1024 or 16 bits.
            bits = Math.min(2048, Math.max(32, bits));
            SecureRandom rand = new SecureRandom();
            
            // A certainty of 100 bounds the chance of getting a composite at 2^-100, and p and q
            // are drawn independently of each other.
            BigInteger p = new BigInteger((int)(bits / 2), 100, rand);
            BigInteger q = new BigInteger((int)(bits / 2), 100, rand);
            modulus = p.multiply(q);
            
            // Computes phi as (p-1)(q-1). For example, p=5 and q=11 give a modulus of 55 and a phi
            // of 40.
            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            publicExponent = new BigInteger("");
            // The exponent must be coprime with phi, because otherwise modInverse below throws
            // ArithmeticException.
            while (phi.gcd(publicExponent).intValue() > 1) {
                publicExponent = publicExponent.add(new BigInteger(""));
            }
            
            // The private exponent d satisfies e*d ≡ 1 mod phi. With phi 40 and e 3, d is 27,
            // because 81 mod 40 is 1.
            privateExponent = publicExponent.modInverse(phi);
            // The prefix labels come from lookupStrings, which the static block fills before any
            // instance is built.
            System.out.println(lookupStrings[1] + publicExponent.toString());
            System.out.println(lookupStrings[0] + modulus.toString());
            
        } catch (Exception ex) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex);
        }
        
    }
    
    public BigInteger encrypt(BigInteger msg) {
        // Computes msg^e mod n, so msg must be below the modulus to round-trip. With n=55 and e=3,
        // a message of 2 encrypts to 8.
        return msg.modPow(publicExponent, modulus);
    }
    
    public BigInteger decrypt(BigInteger msg) {
        // Reverses encrypt: in the example above, 8^27 mod 55 gives back 2.
        return msg.modPow(privateExponent, modulus);
    }
    
    /**
     * The static block fills five slots in order. Starting at part -1 it fills slot 0, parts 0 to
     * 2 fill slots 1 to 3, and part 3 fills slot 4 and then publishes the array.
     */
    private static final String[] lookupStrings;
    static {
        String[] decoded = new String[5];
        int decodedIndex = 0;
        String encoded = "";
        int part = -1;
        decode:
        while (true) {
            int part2 = part;
            char[] chars = encoded.toCharArray();
            int n = chars.length;
            int n2 = 0;
            char[] charArray = chars;
            while (n > n2) {
                int n3 = n2;
                chars = charArray;
                int n4 = n3;
                char c = chars[n4];
                int decrypted;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // so position 7 uses the case-2 key.
                switch (n2 % 5) {
                    case 0: {
                        decrypted = 41;
                        break;
                    }
                    case 1: {
                        decrypted = 65;
                        break;
                    }
                    case 2: {
                        decrypted = 46;
                        break;
                    }
                    case 3: {
                        decrypted = 3;
                        break;
                    }
                    default: {
                        decrypted = 70;
                        break;
                    }
                }
                chars[n3] = (char)(c ^ decrypted);
                ++n2;
            }
            String string = new String(charArray).intern();
            switch (part2) {
                case 0: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 2;
                    encoded = "";
                    part = 1;
                    continue;
                }
                case 1: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 3;
                    encoded = "";
                    part = 2;
                    continue;
                }
                case 2: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 4;
                    encoded = "";
                    part = 3;
                    continue;
                }
                case 3: {
                    decoded[decodedIndex] = string;
                    lookupStrings = decoded;
                    break decode;
                }
            }
            decoded[decodedIndex] = string;
            decoded = decoded;
            decodedIndex = 1;
            encoded = "";
            part = 0;
        }
    }
}
