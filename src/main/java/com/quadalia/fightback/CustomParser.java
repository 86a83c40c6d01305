/*
 * Turns a JSON text file into a NeedBloodResponse. parseFile reads the file's bytes, decodes them
 * as UTF-8 and hands the text to parseNeedBloodResponse, which walks the top-level keys. The
 * donorDetail array goes to parseNeedBloodlistList, which turns each element into a
 * BloodIndividualResponse through parseIndividualNeedBloodDetail and collects the results. Errors
 * are printed and swallowed at each level, so callers get null or a partly filled result rather
 * than an exception.
 */
package com.quadalia.fightback;

import com.quadalia.fightback.pojo.BloodIndividualResponse;
import com.quadalia.fightback.pojo.NeedBloodResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************
 * File 		: CustomParser.java
 * Description 		: Parse the Response String to the POJO Classes
 *
 ********************************************************************/

public class CustomParser {

    /**
     * Shadowed by the local variable of the same name in parseIndividualNeedBloodDetail; the
     * parsing methods here work on local JSONObject instances.
     */
    JSONObject object = null;

    /**
     * Parse the JSON file to Corresponding POJO Classes
     *
     * @param mFile  - JSON File
     * @return Object
     * @throws FileNotFoundException
     * @throws JSONException
     */
    public Object parseFile(File mFile) throws FileNotFoundException,
            JSONException {
        InputStream in = null;
        ByteArrayOutputStream buffer = null;
        StringBuffer result = new StringBuffer();

        // A null file, an empty file and any read failure all yield null. A missing file raises
        // FileNotFoundException, a subclass of IOException, so it is caught below and also yields
        // null instead of propagating.
        if (mFile != null) {
            try {
                in = new BufferedInputStream(new FileInputStream(mFile));
                byte[] data = new byte[1024];
                int count = 0;
                buffer = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read returns -1. Only count bytes of
                // each chunk are written, so a final partial read of, say, 300 bytes adds no stale
                // data from the previous chunk.
                while ((count = in.read(data)) != -1) {
                    buffer.write(data, 0, count);
                }

                // Decoding happens once over all the collected bytes, so a multi-byte UTF-8
                // character split across two chunks still decodes correctly.
                result = new StringBuffer(buffer.toString("UTF-8"));

                if (result.length() > 0) {
                    return parseNeedBloodResponse(result.toString());
                } else {
                    return null;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // buffer is created right after in, with no throwing step between them, so it is
                // set whenever in is.
                if (in != null) {
                    try {
                        in.close();
                        buffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }

    }

    /**
     * Parsing the Response String to NeedBloodResponse POJO
     *
     * @param string - resonse string from API request
     * @return needBloodResponse - Corresponding POJO for API request
     */
    private NeedBloodResponse parseNeedBloodResponse(String string) {
        Iterator<String> iterator;
        NeedBloodResponse needBloodResponse = null;
        // If the text is not a JSON object, the constructor throws before getInstance runs and
        // null is returned. A failure on a later key keeps the fields already set from earlier
        // keys.
        try {
            JSONObject jsonObject = new JSONObject(string);
            String key = "";

            iterator = jsonObject.keys();
            needBloodResponse = NeedBloodResponse.getInstance();

            // Keys are matched ignoring case, and unknown keys are skipped. A value whose string
            // form is "null" in any case leaves its field unset; for example,
            // {"code":"200","description":"null"} sets only the code.
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key.equalsIgnoreCase("donorDetail")) {
                    if ((!jsonObject.getString("donorDetail")
                            .equalsIgnoreCase("null"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        needBloodResponse
                                .setIndividualResponse(parseNeedBloodlistList(jsonArray));
                    }
                } else if (key.equalsIgnoreCase("code")) {
                    if ((!jsonObject.getString("code").equalsIgnoreCase("null"))) {
                        needBloodResponse.setCode(jsonObject.getString("code"));
                    }
                } else if (key.equalsIgnoreCase("description")) {
                    if ((!jsonObject.getString("description")
                            .equalsIgnoreCase("null"))) {
                        needBloodResponse.setDescription(jsonObject
                                .getString("description"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return needBloodResponse;
    }

    /**
     * Parsing the Contents String
     *
     * @param jsonArray - Array of individual response as a String
     * @return arrayList - BloodIndividualResponse POJO
     */
    private ArrayList<BloodIndividualResponse> parseNeedBloodlistList(JSONArray jsonArray) {
        ArrayList<BloodIndividualResponse> arrayList = new ArrayList<BloodIndividualResponse>();
        BloodIndividualResponse individualNeedBloodResponse = null;
        // An element that fails to parse is printed and skipped, so the list can be shorter than
        // the array. An empty array gives an empty list.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each element is read as a string and parsed again as a JSON object in the next
                // method.
                individualNeedBloodResponse = parseIndividualNeedBloodDetail(jsonArray
                        .getString(i));
                arrayList.add(individualNeedBloodResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return arrayList;
    }

    /**
     * Parsing the individual request of Content from Need Blood Detail API
     *
     * @param string - individual response as a String
     * @return bloodResponse - BloodIndividualResponse POJO
     */
    private BloodIndividualResponse parseIndividualNeedBloodDetail(String string) throws JSONException {
        JSONObject object = new JSONObject(string);

        BloodIndividualResponse bloodResponse = new BloodIndividualResponse();
        Iterator<String> iterator = object.keys();
        String key = "";

        // Each recognised key, compared ignoring case, is copied as a string, including the
        // coordinates and the distance. Fields whose keys are absent stay untouched. For
        // {"FULL_NAME":"A","distance":"2.5"}, only the name and the distance are set. A
        // JSONException from getString propagates to parseNeedBloodlistList.
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key.equalsIgnoreCase("full_name")) {
                bloodResponse.setName(object.getString(key));
            } else if (key.equalsIgnoreCase("email_id")) {
                bloodResponse.setEmailId(object.getString(key));
            } else if (key.equalsIgnoreCase("blood_group")) {
                bloodResponse.setBloodGrp(object.getString(key));
            } else if (key.equalsIgnoreCase("mobile_no")) {
                bloodResponse.setMobileNo(object.getString(key));
            } else if (key.equalsIgnoreCase("address")) {
                bloodResponse.setAddress(object.getString(key));
            } else if (key.equalsIgnoreCase("company_city")) {
                bloodResponse.setCompanyCity(object.getString(key));
            } else if (key.equalsIgnoreCase("user_lat")) {
                bloodResponse.setLatitude(object.getString(key));
            } else if (key.equalsIgnoreCase("user_long")) {
                bloodResponse.setLongitude(object.getString(key));
            } else if (key.equalsIgnoreCase("distance")) {
                bloodResponse.setDistance(object.getString(key));
            }
        }
        return bloodResponse;
    }

}
