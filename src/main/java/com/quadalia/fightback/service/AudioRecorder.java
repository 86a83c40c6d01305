/*
 * Records microphone audio in 15-second chunks and queues each finished chunk for upload.
 * startAudioRecording clears the folder, creates a TaskWorker, starts the first chunk and
 * schedules AudioRecordTimerTask. Each tick stops the recorder, queues a Task naming that file,
 * bumps count and starts the next chunk. The file name is built from count, so count must change
 * only between stopping one chunk and starting the next. Without external storage, nothing is
 * recorded and one Task with a null path is queued.
 */
package com.quadalia.fightback.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.lorritra.fightback.util.UtilityClass;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AudioRecorder {

	public AudioRecorder() {

	}

	private MediaRecorder recorder = null;
	private String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	private String AUDIO_RECORDER_FILE_EXT_MP3 = ".mp4";
	private int currentFormat = 0;
	/**
	 * Parallel to file_exts and indexed by currentFormat, so index 0 pairs MPEG_4 with the .mp4
	 * extension.
	 */
	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
			MediaRecorder.OutputFormat.THREE_GPP };
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP3,
			AUDIO_RECORDER_FILE_EXT_3GP };
	private final long interval = 15*1000 ;
	private final long totalTime = 60*1000 ;
	int count = 1;
	private TaskWorker taskWorker;
	private int isMemAvailable = 0;
	private String userId = null;
	private Vector<Task> queue = new Vector<Task>();
	
	
	/* OnErrorListener for Mediarecorder*/
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		public void onError(MediaRecorder mr, int what, int extra) {
		}
	};

	/* OnInfoListener for Mediarecorder*/
	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		public void onInfo(MediaRecorder mr, int what, int extra) {
		}
	};

	/**
	 * Creates the folder on demand and names the file after count, so count 3 gives
	 * FightBackAudioRecorder/3.mp4.
	 */
	private String getFilePath() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath, "FightBackAudioRecorder");
		if (!file.exists()) {
			file.mkdirs();
		}
		return (file.getAbsolutePath() + "/" + getFileName());
	}

	private String getFileName() {
		return count + file_exts[currentFormat];
	}

	private void startRecording() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(output_formats[currentFormat]);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(getFilePath());
		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);

		// prepare must come before start; if either throws, recorder ends up null.
		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// a recorder that never started is released here, so stopRecording skips it
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		if (null != recorder) {
			recorder.stop();

			recorder.reset();
			recorder.release();

			recorder = null;
		}
		// The logged path is the chunk just stopped, because count has not moved on yet.
		Log.e("AudioDebug", "Task added "+getFilePath());
	}

	public void startAudioRecording(String UserId) {
		Log.e("MITRA", "startTimer called");
		
		userId = UserId;
		
		startUploadTask();
		
		if(UtilityClass.isStorageAvailable()) {
			isMemAvailable = 0;
			startRecording();
			
			// Every interval the current chunk is closed and queued for upload
			AudioRecordTimerTask myTask = new AudioRecordTimerTask();
			// java.util.Timer runs the task on its own background thread, and the first tick comes
			// after one full interval.
			Timer myTimer = new Timer();
			myTimer.schedule(myTask, interval, interval);
		} else {
			taskWorker.addTask(new Task(null,null,isMemAvailable, userId));
		}

	}

	public void startUploadTask() {
		Log.e("MITRA", "startUploadTask");
		clearFolder();
		taskWorker = new TaskWorker();
	}

	/**
	 * Deletes the folder's direct children and then the folder; File.delete removes a directory
	 * only when it is empty.
	 */
	public void clearFolder(){
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File dir  = new File(filepath, "FightBackAudioRecorder");
		if (dir.isDirectory())
		{
		    String[] children = dir.list();
		    for (int i = 0; i < children.length; i++)
		    {
		        File childFolder = new File(dir, children[i] );
		        if(childFolder.exists()){
		        	childFolder.delete();
		        }
		    }
		}
		if(dir.exists()){
			dir.delete();
		}
	}
	 

	class UploadAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Uploads whichever file count names at that moment, directly on this background
			// thread rather than through taskWorker.
			new Task(getFilePath(),getFileName(),isMemAvailable, userId).doTask();
			return null;
		}

	}

	public void playAlarm(Context con) {
		 // Errors from setDataSource are only printed, and prepare is still attempted afterwards.
		 Uri myUri = Uri.parse("android.resource://" + con.getPackageName() + "/2130968576");
		 MediaPlayer mediaPlayer = new MediaPlayer();
		 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		  try {
			mediaPlayer.setDataSource(con,myUri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		  try {
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	class AudioRecordTimerTask extends TimerTask {
		public void run() {
			// Ticks at 15, 30, 45 and 60 s close chunks 1 to 4 and start the next one. The tick at
			// 75 s, with count at 5, closes chunk 5 and cancels, which yields five files.
			if(count<=4){
				stopRecording();
				taskWorker.addTask(new Task(getFilePath(),getFileName(),isMemAvailable, userId));
				count++;
				startRecording();
				Log.e("AudioDebug", "timer task ");
			} else {
				stopRecording();
				taskWorker.addTask(new Task(getFilePath(),getFileName(),isMemAvailable, userId));
				cancel();
			}

		}
	}
}
