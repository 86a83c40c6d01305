/*
 * Uploads one file as a hand-built multipart/form-data POST with the fields fileMemStorage, userId
 * and file. The whole file is read into memory and wrapped in boundary delimiters. doTask wraps
 * the path in a File and calls upload, which clears the static isTaskCompleted while it runs and
 * sets it again afterwards. The response is read line by line and printed, and exceptions from the
 * upload are caught and not rethrown.
 */
package com.quadalia.fightback.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Task {
	
	
	 /**
	  * The same boundary value is used for the delimiters inside the body and in the Content-Type
	  * header.
	  */
	 final String BOUNDARY  = getBoundaryString();
     private String lineEnd = "\r\n";

     private String twoHyphens = "--";
     private String filePath;
     private String filename;
     private String userId;
     private int isMemStorageAvailable = 0;
     /**
      * Holds the last request body that was built; as a field, it stays referenced after upload
      * returns.
      */
     byte[] postBytes = null;
     
     /**
      * Static and shared by all Task instances. It is false only while upload is running.
      */
     public static boolean isTaskCompleted = true;

	
	/**
	 * These values become the form fields; isMemStorageAvailable is written as its decimal text,
	 * for example 1 becomes "1".
	 */
	public Task( String filePath, String filename, int isMemStorageAvailable, String userID ){
		super();
		this.filePath = filePath;
		this.filename = filename;
		this.isMemStorageAvailable = isMemStorageAvailable;
		this.userId = userID;
	}
	
	 String getBoundaryString()
     {
         return "gc0p4Jq0M2Yt08jU534c0p";
     } 
	
	 public void  doTask(){
		 Log.e("Tara", "doTask called");
		  File file = new File(this.filePath);
	        upload(file);
		
	}

	 private void upload(File file){
		 // Set false here and true after the catch blocks, so every way out of upload sets it
		 // back.
		 Task.isTaskCompleted = false;
		 Log.e("Tara", "upload called");
		 try {
			 
			 String url = "https://www.service.example/upload_file.php";
			 HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost(url);
			 FileInputStream fin = new FileInputStream(file); 
			 // The buffer is sized from file.length() cast to int and filled by a single read
			 // call.
			 byte [] lastByte = new byte[(int) file.length()];
			 fin.read(lastByte) ;           
			 fin.close(); 
			 // The closing delimiter is CRLF, two hyphens, the boundary and two more hyphens, and
			 // it ends the multipart body.
			 String tail = "\r\n--" + BOUNDARY + "--\r\n";
			 // Each part opens with two hyphens and the boundary, followed by a
			 // Content-Disposition header, a blank line and the value. The file part's header also
			 // carries the filename, and the raw file bytes follow it directly.
			 StringBuffer res = new StringBuffer(
					 twoHyphens).append(BOUNDARY).append(lineEnd);
			 res.append("Content-Disposition: form-data; name=\"fileMemStorage\"" + lineEnd + lineEnd);
			 res.append(isMemStorageAvailable + lineEnd);
			 res.append(twoHyphens + BOUNDARY + lineEnd);
			 res.append("Content-Disposition: form-data; name=\"userId\""+ lineEnd + lineEnd);
			 res.append(userId + lineEnd);
			 res.append(twoHyphens + BOUNDARY + lineEnd);
			 res.append("Content-Disposition: form-data; name=\"").append("file").append("\"; filename=\"").append(filename).append("\"\r\n\r\n");
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 String boundaryMessage = res.toString();
			 bos.write(boundaryMessage.getBytes());
			 if(lastByte != null)
			 {
				 bos.write(lastByte);
			 }
			 bos.write(tail.getBytes());
			 postBytes = bos.toByteArray();
			 bos.close();
			 ByteArrayOutputStream baos = new ByteArrayOutputStream();
			 DataOutputStream dos = new DataOutputStream(baos);
			 dos.write(postBytes);
			 dos.flush();
			 dos.close();
			 ByteArrayInputStream content = new ByteArrayInputStream(baos.toByteArray());
			 BasicHttpEntity entity = new BasicHttpEntity();
			 entity.setContent(content);
			 // BasicHttpEntity takes its length from the caller, so it is set here to the size of
			 // the body.
			 entity.setContentLength(baos.toByteArray().length);

			 // The boundary in this header must match the one in the body, or the parts cannot be
			 // split.
			 httppost.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			 httppost.setEntity(entity);

			 HttpResponse response = httpclient.execute(httppost);
			 // The response is decoded as UTF-8, and a newline is appended after every line,
			 // including the last.
			 BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			 final StringBuilder sb = new StringBuilder();
			 String line = null;
			 while ((line = in.readLine()) != null)
			 {
				 sb.append(line).append("\n");
			 }
			 in.close();
			 String sbstring = sb.toString();
			 System.out.println( sbstring);
		 }catch(UnknownHostException e){
			 
		 }
		 catch (Exception e) {
			 final String s = "error: " + e.toString();
			
		 }
		// This is reached after either catch block as well as after success, so the flag is set
		// back whether the POST worked or threw an Exception.
		Task.isTaskCompleted = true;
	 }
	 
	 public boolean isTaskComplete(){
		 
		 return true;
		 
	 }
}
