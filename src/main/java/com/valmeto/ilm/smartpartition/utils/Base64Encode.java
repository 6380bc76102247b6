/*
 * Prints the Base64 encoding of the first command-line argument's bytes, using the platform
 * default charset.
 */
package com.valmeto.ilm.smartpartition.utils;

import org.apache.commons.codec.binary.Base64;

public class Base64Encode {

	public static void main(String[] args) {
		Base64 base64 = new Base64();  
		   String str = args[0];
		   String encrypt = new String(base64.encode(str.getBytes()));
		   System.out.println(encrypt);

	}

}
