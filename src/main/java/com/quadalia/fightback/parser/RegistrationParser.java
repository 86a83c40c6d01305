/*
 * Returns null for every input; neither the reply string nor the context is read, so callers must
 * handle a null RegistrationResponse.
 */
package com.quadalia.fightback.parser;

import android.content.Context;

import com.quadalia.fightback.pojo.RegistrationResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RegistrationParser {

	public static RegistrationResponse parse(String res, Context context) throws ClientProtocolException, IOException{
		
		return null;
		
	}
}
