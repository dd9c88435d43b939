/*
 * Static string helpers: character checks, number formatting in Locale.ROOT so the decimal
 * separator is always a dot, name cleaning by regular expression, and delimiter splitting that
 * keeps empty fields.
 */
package com.SoldeBex.Tools;

import java.util.ArrayList;
import java.util.Locale;

public class Tools_Strings
{
	/** True when every character is a letter or digit, or an underscore / minus allowed by the flags. */
	static public boolean isAlphaNumeric(String text, boolean allowUnderscore, boolean allowMinus)
	{
		return isAlphaNumeric(text, allowUnderscore, allowMinus, false);
	}

	/** As above; allowDot also accepts '.'. */
	static public boolean isAlphaNumeric(String text, boolean allowUnderscore, boolean allowMinus, boolean allowDot)
	{
		// An empty string has no characters, so it counts as alphanumeric.
		for(char c : text.toCharArray())
		{
			boolean good = Character.isLetterOrDigit(c) || (allowUnderscore && c == '_') || (allowMinus && c == '-')
				|| (allowDot && c == '.');

			if(!good)
				return false;
		}

		return true;
	}

	static public boolean startsWithLetterOrNumber(String text)
	{
		return text.length() > 0 && Character.isLetterOrDigit(text.charAt(0));
	}

	static public boolean startsWithNumber(String text)
	{
		return text.length() > 0 && Character.isDigit(text.charAt(0));
	}

	/** value with enough decimals to show differences of a tenth of a thousandth of span; trim drops trailing zeros. */
	static public String doubleToString(double value, double span, boolean trim)
	{
		// Example: span 0.5 has floor(log10) -1, so 3 - (-1) = 4 decimals; span 2500 gives 3 - 3 =
		// 0. The count is clamped to 0 to 10, and a span of 0 or less uses 6.
		int decimals = span > 0 ? (int) Math.max(0, Math.min(10, 3 - Math.floor(Math.log10(span)))) : 6;
		String text = getString(value, decimals);

		// Trimming only happens when there is a decimal point, so "1200" keeps its zeros, "1.500"
		// becomes "1.5" and "2.000" becomes "2".
		if(trim && text.indexOf('.') >= 0)
			text = text.replaceAll("0+$", "").replaceAll("\\.$", "");

		return text;
	}

	static public String getString(double value, int decimals)
	{
		return String.format(Locale.ROOT, "%." + decimals + "f", value);
	}

	/** seconds as h:mm:ss. */
	static public String runTimeMessage(int seconds)
	{
		// Example: 3725 seconds gives "1:02:05"; hours do not wrap, so 90000 gives "25:00:00".
		return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	static public String removeSpace(String text)
	{
		return text.replaceAll("\\s", "");
	}

	/** text without the characters a MongoDB database name may not hold; keepSpaces leaves spaces in. */
	static public String removeCrap(String text, boolean keepSpaces)
	{
		// Removes slash, backslash, dot, double quote, dollar, star, angle brackets, colon, bar
		// and question mark, and all whitespace unless keepSpaces.
		return text.replaceAll(keepSpaces ? "[/\\\\.\"$*<>:|?]" : "[/\\\\.\"$*<>:|?\\s]", "");
	}

	static public ArrayList<String> tokenizer_comma(String line, boolean trim)
	{
		ArrayList<String> tokens = tokenizer_improved(line, ',');

		if(trim)
			tokens.replaceAll(String::trim);

		return tokens;
	}

	/** The fields of line between delimiters, empty ones included. */
	static public ArrayList<String> tokenizer_improved(String line, char delimiter)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		int start = 0;

		// Example: "a,,b," gives "a", "", "b" and ""; a line without the delimiter gives one
		// token, and "" gives one empty token.
		for(int end; (end = line.indexOf(delimiter, start)) >= 0; start = end + 1)
			tokens.add(line.substring(start, end));

		tokens.add(line.substring(start));
		return tokens;
	}
}
