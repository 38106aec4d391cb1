/*
 * Deletes the cached game folder rpgliaozhai under the external storage root when it may be stale.
 * checkVersion does this on the first run recorded in SharedPreferences, or later when the url in
 * the folder's own version.xml differs from the url bundled in the app's config assets. init must
 * run first, since checkVersion reads the preferences and the asset readers use the stored
 * Context. The folder is emptied depth-first by deleteAllFiles and then removed by deleteFolder;
 * every path given to fileIsExists is relative to the external storage root.
 */
package com.util.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * 文件IO检查类
 *   游戏版本升级时 删除SD卡缓存文件
 * 读 assets config
 */
public class FileCheck {
	static private Context sContext;
	/**
	 * Preferences file "rpgliaozhai", used only for the is_first flag.
	 */
	static private SharedPreferences sharedPreferences;
	
    public static void init(final Context mContext) {  
        sContext = mContext;
        
	    sharedPreferences = mContext.getSharedPreferences("rpgliaozhai", Context.MODE_PRIVATE);
    }
    
    public static void checkVersion() {
	    // is_first defaults to true, so a fresh install or cleared app data takes the first
	    // branch.
	    boolean is_first = sharedPreferences.getBoolean("is_first", true);
	    if (is_first) {
	      SharedPreferences.Editor editor = sharedPreferences.edit();
  	      // The flag is committed before any deletion, so later runs take the url comparison
  	      // branch whatever the deletion does.
  	      editor.putBoolean("is_first", false);
  	      editor.commit();
  	      // On the first run the folder is removed without comparing versions.
  	      if (fileIsExists("rpgliaozhai") == true) {
              File file = new File(Environment.getExternalStorageDirectory()+"/rpgliaozhai");
  		      deleteAllFiles(file);
  		      deleteFolder(file);
  	      }
	    } else {
	    	String platform = getPlatform_name();	
	    	String url = getVersion_url();

    	    // For platform "abc" this is rpgliaozhai/abc/config/version.xml.
    	    String sd_version = "rpgliaozhai/" + platform + "/config/version.xml";
    	    /*
    	     * 检查assets,config与SD/rpgliaozhai目录是否一致
    	     * url改变 删除SD/rpgliaozhai
    	     */
    	    if (fileIsExists("rpgliaozhai") == true && fileIsExists(sd_version) == true) {
    	    	String sd_version_url = getSD_Version_URL(sd_version);
    	    	// Both urls must be non-empty and differ; if either read yielded "", the cache is
    	    	// kept.
    	    	if (!url.equals("") && !sd_version_url.equals("") && !sd_version_url.equals(url)) {
        	        File file = new File(Environment.getExternalStorageDirectory()+"/rpgliaozhai");
        		    deleteAllFiles(file);
        		    deleteFolder(file);    		
    	    	}	
    	    }
	    }
}
	
/*
 *判断文件是否存在 
 */	
    public static boolean fileIsExists(String filename){ 
		// Any exception counts as the file not existing.
		boolean istrue = false;
        try{ 
            File f=new File(Environment.getExternalStorageDirectory()+"/"+filename);
            if(f.exists()){ 
                istrue = true; 
            } 
        }
        catch (Exception e) { 
        } 
        return istrue; 
    } 

    /**
     * File.delete removes only an empty directory, so deleteAllFiles must empty root first;
     * failures are silent.
     */
    public static void deleteFolder(File root) {
	    try {
	         root.delete();
	    } catch (Exception e) {
	    } 
    }

    /**
     * root itself is kept, and nothing happens when it cannot be listed; for a plain file
     * listFiles returns null, so the recursive call does nothing and only the delete takes effect.
     */
    public static void deleteAllFiles(File root) { 
        File files[] = root.listFiles(); 
        if (files != null) {
            for (File f : files) { 
                if (f.isDirectory()) { //判断是否为文件夹 
                    deleteAllFiles(f); 
	                try {
	                     f.delete();
	                } catch (Exception e) {
	                }                                             
                } else { 
                        if (f.exists()) { //判断是否存在 
                            deleteAllFiles(f); 
	                        try {
			    			     f.delete();
	                        } catch (Exception e) {
	                        }      
                        } 
                } 
            }
        }
    }

    /**
     * Pull-parses the bundled asset and keeps the text after the last platform_name start tag;
     * returns "" if the asset is missing or unparsable.
     */
    public static String getPlatform_name() {
    	String platform_name = "";

        try (InputStream is = sContext.getAssets().open("config/platform.xml")) {
    	    XmlPullParser parser = Xml.newPullParser();  
    	    parser.setInput(is, "UTF-8");

    	    int eventType = parser.getEventType();
    	    while(eventType != XmlPullParser.END_DOCUMENT) {
    	      switch (eventType) {
    	        case XmlPullParser.START_DOCUMENT:
    	          break;
    	        case XmlPullParser.START_TAG:
    	          if (parser.getName().equals("platform_name")) {
    	        	// next moves onto the element content so getText returns its text.
    	        	parser.next();
    	        	platform_name = parser.getText();
    	          }
    	          break;
    	        case XmlPullParser.END_TAG:
    	          break;
    	        case XmlPullParser.TEXT:
    	          break;
    	      }
    	      eventType = parser.next();
    	    }
        } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return platform_name;
	}

    /**
     * Same pull loop as getPlatform_name, run on config/version.xml for url tags.
     */
    public static String getVersion_url() {
    	String url = "";

        try (InputStream is = sContext.getAssets().open("config/version.xml")) {
    	    XmlPullParser parser = Xml.newPullParser();  
    	    parser.setInput(is, "UTF-8");

    	    int eventType = parser.getEventType();
    	    while(eventType != XmlPullParser.END_DOCUMENT) {
    	      switch (eventType) {
    	        case XmlPullParser.START_DOCUMENT:
    	          break;
    	        case XmlPullParser.START_TAG:
    	          // As with platform_name, the last url tag wins, and "" means the asset could not
    	          // be read or its url is empty.
    	          if (parser.getName().equals("url")) {
    	        	parser.next();
    	        	url = parser.getText() == null ? "" : parser.getText();
    	          }
    	          break;
    	        case XmlPullParser.END_TAG:
    	          break;
    	        case XmlPullParser.TEXT:
    	          break;
    	      }
    	      eventType = parser.next();
    	    }
        } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return url;
	}

    /**
     * Reads the url from the cached version.xml in two passes, with a line scan as backup when the
     * parse gives nothing usable.
     */
    public static String getSD_Version_URL(String sd_version) {
    	String path="";
    	
	    String url = "";
        path = Environment.getExternalStorageDirectory().toString();
        try (InputStream slideInputStream = new FileInputStream(path + "/" +sd_version))
         {              
    	 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	 XmlPullParser parser = factory.newPullParser();
    	 parser.setInput(slideInputStream, "UTF-8");
    	 int eventType = parser.getEventType();
    	 // The loop ends at the first end tag of any kind, so only a url element reached before
    	 // any element closes is found.
    	 while (eventType != XmlPullParser.END_TAG) {
    	    switch(eventType) {
    	      case XmlPullParser.START_TAG:
    	        if (parser.getName().equals("url")) {
    	      		parser.next();
    	      		url = parser.getText() == null ? "" : parser.getText();
    	      	}
    	      	break;
    	    }
    	    eventType = parser.next();
    	 }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }	
        // 如果解析错误, 保底
        try {
        	// A blank url or one under 10 characters sends the file through the line scan.
        	if (url.trim().equals("") || url.length() < 10) {
           	 path = Environment.getExternalStorageDirectory().toString();   
       	     FileInputStream fileIS =  new FileInputStream(path + "/" +sd_version);    	    
       	     StringBuffer sb = new StringBuffer();        	 
       	     BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
       	     String readString = new String();
       	     while((readString = buf.readLine())!= null){
   	    		// All spaces are removed from each line, so indented "<url>" lines still match
   	    		// startsWith.
   	    		readString = readString.replace(" ", "");
    	    	if (readString.startsWith("<url>")) {
    	    		readString = readString.substring(5);
    	    		// Drops the 5 character opening and 6 character closing tag, e.g.
    	    		// "<url>abcdefghijk</url>" gives "abcdefghijk"; a shorter line throws and is
    	    		// caught below, leaving the earlier url.
    	    		readString = readString.substring(0,readString.length()-6);
    	    		url = readString;
    	    	}
       	        sb.append(readString);
       	    }     	 
       	     buf.close();
        	}
        } catch (Exception ex) {
        	ex.printStackTrace();
        }	

    	// "" here makes checkVersion keep the cache.
    	return url;
	}	
}
