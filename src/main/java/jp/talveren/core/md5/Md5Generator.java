/*
 * Hashes strings with MD5 after appending a salt built once in the constructor from a prefix and
 * two character arrays, and returns 32 lowercase hex digits.
 */
package jp.talveren.core.md5;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Generator
{
	private final char[] even;
	private final char[] odd;
	private final String SALT;

	private final String saltPrefix;

	public Md5Generator(char[] evenCharacterArray, char[] oddCharacterArray, String saltPrefix)
	{
		even = evenCharacterArray;
		odd = oddCharacterArray;
		this.saltPrefix = saltPrefix;
		// Must run after even, odd and saltPrefix are assigned, because generateSalt reads all
		// three.
		SALT = generateSalt();
	}

	public String generateMd5(String string)
	{
		final String md5 = generateMd5(string, SALT);
		return md5;
	} // END: generateMd5

	/**
	 * Uses the platform default charset for the bytes, and returns an empty string if MD5 is
	 * unavailable.
	 */
	public String generateMd5(String string, String salt)
	{
		final String stringWithSalt = string + salt;

		String md5 = "";
		try
		{
			final MessageDigest md5Buffer = MessageDigest.getInstance("MD5");
			md5Buffer.update(stringWithSalt.getBytes());

			// BigInteger drops leading zeros, so pad the hex string back to 32 characters (128 bits).
			md5 = new BigInteger(1, md5Buffer.digest()).toString(16);
			while(md5.length() < 32)
			{
				md5 = "0" + md5;
			}
		}
 		catch(NoSuchAlgorithmException e)
		{
			md5 = "";
		}
		return md5;
	} // END: generateMd5

	/**
	 * Joins the parts with no separator, so {"ab","c"} and {"a","bc"} hash alike.
	 */
	public String generateMd5(String[] strings)
	{
		final StringBuilder strToGenMd5 = new StringBuilder();
		for(String str : strings)
		{
			strToGenMd5.append(str);
		}

		final String md5 = generateMd5(strToGenMd5.toString());
		return md5;
	} // END generateMd5

	/**
	 * Appends odd[i] then even[i] for each index of odd. For example, prefix "p" with odd
	 * {'a','b'} and even {'x','y'} gives "paxby", so even must be at least as long as odd.
	 */
	private String generateSalt()
	{
		final int arraySize = odd.length;

		String newSalt = saltPrefix;
		for(int ii = 0; ii < arraySize; ii++)
		{
			newSalt = newSalt + odd[ii] + even[ii];
		}

		return newSalt;
	} // END: generateSalt

	public String getSalt()
	{
		return SALT;
	} // END: getSalt

} // END: Md5Generator
