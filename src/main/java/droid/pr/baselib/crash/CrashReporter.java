/*
 * Collects crash details and mails them later, in two separate steps. init installs the single
 * shared instance as the default uncaught-exception handler and stores the Context that every
 * later step uses. On a crash, uncaughtException builds a text report (package and build data,
 * storage sizes, custom key/value lines, the stack trace and each cause), writes it to a private
 * "<prefix>-<random>.stacktrace" file, then hands the crash to the handler that was installed
 * before. On a later run, sendPendingReports reads up to six such files, deletes all of them, and
 * sends the combined text through MailUtil.
 */
package droid.pr.baselib.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.util.MailUtil;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsfree.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**************************************************
 * CrashReporter: Simple class intercepting
 * Force Close messages and send them by mail (no
 * web services needed)
 **************************************************/
final public class CrashReporter implements Thread.UncaughtExceptionHandler
{
	/**
	 * Created on the first getInstance call and reused after that, so the handler, context and
	 * custom info are shared by all callers.
	 */
	private static CrashReporter instance = null;
	/*************************
	 * Members :
	 **********************************/
	private Context context;
	private String versionName;
	private String packageName;
	/**
	 * Assigned only in sendReports, so a report written before sendReports has run in this process
	 * shows "FilePath : null".
	 */
	private String filePath;
	private String phoneModel;
	private String androidVersion;
	private String board;
	private String brand;
	private String device;
	private String display;
	private String fingerprint;
	private String host;
	private String buildId;
	private String model;
	private String product;
	private String tags;
	private long   buildTime;
	private String buildType;
	private String buildUser;
	/**
	 * Captured by init; uncaughtException forwards every crash to it once the report file has been
	 * written.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private final String tag = getClass().getSimpleName();
	/**
	 * Each entry becomes a "key = value" line in the Custom Informations section of each report.
	 */
	private HashMap<String, String> customInfo =  new HashMap<String, String>();
	
	/****************************** Custom info ******************************/
	private String formatCustomInfo()
	{
		String theString = "";
		// HashMap iteration order is unspecified, so the lines can come out in any order; an empty
		// map yields an empty section.
		for (String key : this.customInfo.keySet())
		{
			String value = this.customInfo.get(key);
			theString += key + " = " + value + "\n";
		}
		
		return theString;
	}

	public static CrashReporter getInstance()
	{
		if(null == instance)
		{
			instance = new CrashReporter();
		}
		
		return instance;
	}

	/************************************
	 * init: Initializes the reporter.
	 * 		 Call it as soon as possible
	 * 		 for intercepting issues in
	 * 		 any application method.
	 * @param context the context used for resources and files
	 **********************************/
	public final void init(Context context)
	{
		// The previous handler is kept so uncaughtException can pass the crash on after writing
		// the report. The launcher calls init on every start, so a later call keeps it rather than
		// recording this reporter as its own previous handler.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		// Must be set before a crash or a send, because both read resources, package data and the
		// files directory through it.
		this.context = context;
	}

	/********************** Generate report (string) ********************/	
	private String collectDeviceInfo () 
	{
		try
		{
			PackageManager pm = this.context.getPackageManager();
			PackageInfo pi;
			// Version
			pi = pm.getPackageInfo(this.context.getPackageName(), 0);
			// If getPackageInfo throws, the catch only logs it, and this field and all the Build
			// fields below keep their earlier values (null on a first crash).
			this.versionName = pi.versionName;
			// Package name
			this.packageName = pi.packageName;
			
			this.phoneModel = android.os.Build.MODEL;
			// Android version
			this.androidVersion = android.os.Build.VERSION.RELEASE;
			
			this.board = android.os.Build.BOARD;
			this.brand = android.os.Build.BRAND;
			this.device = android.os.Build.DEVICE;
			this.display = android.os.Build.DISPLAY;
			this.fingerprint = android.os.Build.FINGERPRINT;
			this.host = android.os.Build.HOST;
			this.buildId = android.os.Build.ID;
			this.model = android.os.Build.MODEL;
			this.product = android.os.Build.PRODUCT;
			this.tags = android.os.Build.TAGS;
			this.buildTime = android.os.Build.TIME;
			this.buildType = android.os.Build.TYPE;
			this.buildUser = android.os.Build.USER;
		} 
		catch (Exception e) 
		{
			LogUtil.logException(this.tag, e);
		}
		
		// Each field becomes one "Label : value" line; a field that was never set prints as
		// "null".
		String theString = "Version : " + this.versionName + "\n";
		     theString += "Package : " + this.packageName + "\n";
		     theString += "FilePath : " + this.filePath + "\n";
		     theString += "Phone Model" + ": " + this.phoneModel + "\n";
		     theString += "Android Version : " + this.androidVersion + "\n";
		     theString += "Board : " + this.board + "\n";
		     theString += "Brand : " + this.brand + "\n";
		     theString += "Device : " + this.device + "\n";
		     theString += "Display : " + this.display + "\n";
		     theString += "Finger Print : " + this.fingerprint + "\n";
		     theString += "Host : " + this.host + "\n";
		     theString += "ID : " + this.buildId + "\n";
		     theString += "Model : " + this.model + "\n";
		     theString += "Product : " + this.product + "\n";
		     theString += "Tags : " + this.tags + "\n";
		     theString += "Time : " + this.buildTime + "\n";
		     theString += "Type : " + this.buildType + "\n";
		     theString += "User : " + this.buildUser + "\n";
		     
		    File path = Environment.getDataDirectory();
		    StatFs stat = new StatFs(path.getPath());
		    long blockSize = stat.getBlockSize();
		    long totalBlocks = stat.getBlockCount();
		    // Size in bytes of the data partition. For example, 1,000,000 blocks of 4096 bytes
		    // gives 4,096,000,000.
		    long total  = totalBlocks * blockSize;
		    
		    path = Environment.getDataDirectory();
		    stat = new StatFs(path.getPath());
		    blockSize = stat.getBlockSize();
		    
		    // Counts only the blocks available to applications, which can be fewer than the free
		    // blocks.
		    long availableBlocks = stat.getAvailableBlocks();

		    long available = availableBlocks * blockSize;
		    
		theString += "Total Internal memory : " + total + "\n";
		theString += "Available Internal memory : " + available + "\n";
		     
		return theString;
	}
	
	/************************** Uncaught exception handler **************************/	
	@Override
	public final void uncaughtException(Thread t, Throwable e) 
	{
		// A single buffer receives every trace through printWriter; the cause loop clears it
		// before each use.
		StringWriter result = new StringWriter();
		StringBuilder errorReport = new StringBuilder();
		Date currentDate = new Date();
		
		errorReport.append("Error Report collected on : ");
		errorReport.append(currentDate.toString());
		errorReport.append("\n").append("\n");
		errorReport.append("Informations :").append("\n");
		errorReport.append("==============").append("\n").append("\n");
		// The report sections are appended in this order: header and date, device info, custom
		// info, stack, causes.
		errorReport.append(collectDeviceInfo());
		errorReport.append("Custom Informations :").append("\n");
		errorReport.append("=====================").append("\n");
		errorReport.append(formatCustomInfo());
		errorReport.append("\n").append("\n");
		errorReport.append("Stack : ").append("\n");
		errorReport.append("======= ").append("\n");
		
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		errorReport.append(result.toString());
		errorReport.append("\n");	
		errorReport.append("Cause : ").append("\n");
		errorReport.append("======= ").append("\n");
		
		
		// Append the stack traces of the chain of causes
		Throwable cause = e.getCause();
		while(null != cause)
		{
			// Clearing the buffer means only this cause's trace is appended. printStackTrace
			// already prints "Caused by" sections, so these frames also appear under Stack.
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			errorReport.append(result.toString());
			cause = cause.getCause();
		}
		
		printWriter.close();
		errorReport.append("****  End of current Report ***");
		try 
		{
			Random generator = new Random();
			// The number is between 0 and 99998, giving a name such as "stack-4217.stacktrace".
			// openFileOutput with MODE_PRIVATE replaces any older file that has the same name.
			int random = generator.nextInt(99999);
			String reportPrefix =  this.context.getString(R.string.crash_report_file_prefix);
			// Falls back to "stack" when the resource string is empty, so the file name still ends
			// in the suffix that listStackTraceFiles filters on.
			if(null == reportPrefix || reportPrefix.length() == 0)
			{
				// Default prefix.
				reportPrefix = "stack";
			}
			
			String fileName = reportPrefix + "-" + random + ".stacktrace";
			FileOutputStream trace = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
			trace.write(errorReport.toString().getBytes());
			trace.close();
		} 
		catch (Exception ex) 
		{
			// A write failure is only logged, so the crash still reaches the previous handler
			// below.
			LogUtil.logException(this.tag, ex);
		}
		
		// Passing the crash on lets the earlier handler finish it as it would have done without
		// this reporter.
		this.defaultHandler.uncaughtException(t, e);		
	}
	
	/************************** List files ***********************/	
	private String[] listStackTraceFiles()
	{		
		// Depends on filePath, which sendReports assigns before calling this method.
		File dir = new File(this.filePath + "/");
		dir.mkdir();  // Try to create the files folder if it doesn't exist
		// Filter for ".stacktrace" files
	    FilenameFilter filter = new FilenameFilter() 
	    { 			
			@Override
			public boolean accept(File dir, String name) 
			{
				return name.endsWith(".stacktrace");
			} 
	    };
	    
	    // File.list returns null when the path is not a readable directory. The length check in
	    // sendReports then throws, and its catch logs the error.
	    return dir.list(filter);
	}

	/*************************
	 * No webservice!! just send
	 * the stored reports by email
	 * @param recipient the address; the default one is used if empty
	 *
	 **********************************/
	private void sendReports(String recipient)
	{		
		try
		{
			this.filePath = this.context.getFilesDir().getAbsolutePath();
			// Returns early with no mail when there are no stored reports.
			boolean hasReports = listStackTraceFiles().length > 0;
			if(hasReports == false) return;
				
			// We have some reports to send
			StringBuilder reports = new StringBuilder();
			String[] traces = listStackTraceFiles();
			int count = 0;
			for(String currentTrace : traces)
			{				
				// At most six traces are included; every file is deleted
				if(count++ <= 5)
				{
					reports.append("New Trace collected :").append("\n");
					reports.append("=====================").append("\n");
					// include reports
					String filePath = this.filePath + "/";
					String fullName = filePath + currentTrace;
					// Reads the file line by line and re-adds the newline that readLine strips.
					BufferedReader input = new BufferedReader(new FileReader(fullName));
					String curLine = "";
					while ((curLine = input.readLine()) != null) 
					{
						reports.append(curLine).append("\n");
					}
					input.close();
				}
				
				// Delete
				File fileToDelete = new File(this.filePath + "/" + currentTrace);
				// Happens only after the read succeeds. If reading throws, the loop stops, the
				// remaining files stay on disk, and no mail is sent.
				fileToDelete.delete();
			}

			String errorReport = reports.toString();				
			String subject = this.context.getString(R.string.crash_report_mail_subject);
			String body = this.context.getString(R.string.crash_report_mail_body) +  "\n\n" + errorReport + "\n\n";
			String header = this.context.getString(R.string.crash_report_mail_title);
			
			// A null or empty recipient falls back to the address in R.string.email.
			if(!Strings.isNullOrEmpty(recipient))
			{
				// Send email to the provided address
				MailUtil.send(this.context, header, subject, body, recipient);
			}
			else
			{
				// Send it to the default address
				MailUtil.send(this.context, header, subject, body, this.context.getString(R.string.email));
			}	
		}
		catch(Exception ex)
		{
			LogUtil.logException(this.tag, ex);
		}				
	}	
	
	/*************************
	 * Call to send the reports
	 * already stored on disk.
	 *
	 **********************************/
	public final void sendPendingReports()
	{
		// With no context, sendReports fails at getFilesDir; the failure is logged and nothing is
		// sent.
		if(this.context != null)
		{
			// Use the default address from the resources
			String defaultEmail = this.context.getString(R.string.email);
			sendReports(defaultEmail);
		}
		else
		{
			// No context: no recipient
			sendReports(null);
		}
	}
}
