/*
 * File and HTTP helpers rooted at the external storage directory, plus URL fetches. The
 * constructor sets the root only when storage is mounted, and every file method builds its path by
 * prefixing that root. downFile derives a local "9133/..." path from a URL, opens the stream
 * through getInputStreamFromUrl, and then writes it either as BOM-prefixed text or as raw bytes.
 * getInputStreamFromUrl chooses GET or POST from the parameters and unwraps gzip responses.
 * getStringFromUrl turns such a stream into newline-joined text.
 */
package com.zalrilin.sdk;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileUtils {
    /**
     * Ends with "/" when set. It stays null if storage was not mounted when this object was built.
     */
    private String SDPATH;
    
    public String getSDPATH(){
    	return SDPATH;
    }
    public FileUtils(){
    	if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
            SDPATH = Environment.getExternalStorageDirectory() + "/";
		}
    }
    /**
     * 在SD卡上创建文件
     * 
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
            File file = new File(SDPATH + fileName);
            // createNewFile leaves an existing file in place. Its contents are replaced only when
            // a FileOutputStream later opens it.
            file.createNewFile();
            return file;
    }
    /**
     * 在SD卡上创建目录
     * 
     * @param dirName 文件路径
     */
    public File creatSDDir(String dirName) {
            File dir = new File(SDPATH + dirName );
            // Creates any missing parent directories. The File is returned whether or not creation
            // succeeded.
            dir.mkdirs();
            return dir;
    }
    /**
     * 删除SD卡上的文件
     * 
     * @param fileName
     */
    public void removeSDFile(String fileName) {
    	try {
			File file = new File(SDPATH + fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 判断文件是否存在
     * 
     * @param fileName
     * @return
     */
    public boolean isFileExist(String fileName) {
            File file = new File(SDPATH + fileName);
            return file.exists();
    }
    /**
     * 读取文件。
     * @param fileName 文件相对于SD卡根目录的完整路径比如：trunk/images/logo.png
     * @return 文件的内容。读不到文件返回null.
     */
    public String readSDFile(String fileName){
    	String result = null;
    	// Decodes UTF-8 and reads one char at a time. Returns null when the file is missing or
    	// reading fails.
    	File file = new File(this.SDPATH + fileName);
        if(file.exists()){
        	StringBuffer sb = new StringBuffer();
        	InputStreamReader fin;
			try {
				fin = new InputStreamReader(new FileInputStream(file), "UTF-8");
				int c = -1;
				while (( c = fin.read()) != -1) {
				   sb.append((char) c);
				 }
				fin.close();
				result = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return result;
    }  
    /**
     * 将一个inputstream里面的数据写入到SD卡中
     */
    public void write2SDFromInput(String path, String fileName, InputStream input) throws IOException {
            File file = null;
            OutputStream output = null;
            try {
                    // Directories are created before the file so a nested path such as
                    // "9133/static/js/" exists. The stream is then copied in 4 KB blocks.
                    creatSDDir(path);
                    file = creatSDFile(path + fileName);
                    Log.i("writeFile",file.getAbsolutePath());
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024*4];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                    }
                    output.flush();
                    
                    
            } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is rethrown after logging, so downFile returns -1. The finally
                    // block still closes the output.
                    throw e;
            } finally {
                    try {
                            if (output != null) output.close();
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
               
            }

    }
    
    /**
     * 将一个inputstream里面的文本按UTF-8读出，加BOM后写入到SD卡中
     */
    public void write2SDFromString(String path, String fileName, InputStream input) throws IOException {
            FileWriter output = null;
            
            try {
                    creatSDDir(path);
                    // The text is decoded as UTF-8 but written with FileWriter's default charset.
                    // A BOM character goes first. readLine strips line endings, so CRLF becomes
                    // "\n" and the last line always ends with "\n".
                    output = new FileWriter(SDPATH + path + fileName);
                    BufferedReader in = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                    String line = null;
                    output.write('\ufeff');
                    while ((line = in.readLine()) != null) {
                    	 output.write(line + "\n");
                    }
                    output.flush();
                    
                    
            } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
            } finally {
                    try {
                    	if (output != null) output.close();
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
                    
            }
    }
    public void write2SDFromString(String fileName, String content) {
        FileWriter output = null;
        
        try {
                // Replaces the whole file. Failures are logged, not thrown.
                output = new FileWriter(SDPATH + fileName);
                output.write(content);
                output.flush();
                
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
                try {
                	output.close();
                } catch (Exception e) {
                        e.printStackTrace();
                }
                
        }
    }
    
    public int downFile(String urlStr){
    	// Empty path and file name make downFile derive both from the URL.
    	return this.downFile(urlStr, "", "");
    }
    public int downFile(String urlStr, String path, String fileName) {
    	InputStream inputStream = null;
        try {
        	//不带完整参数
        	if ("".equals(path) || "".equals(fileName)){
        		String tmpUrl = urlStr.split("\\?")[0].split("#")[0];
        		String[] urlPart = tmpUrl.split("/");
        		String tmpServerUrl = urlPart[2];
        		fileName = urlPart[urlPart.length - 1];
        		path = "9133"+tmpUrl.substring(urlPart[0].length() + 2 + tmpServerUrl.length(), tmpUrl.length() - fileName.length());
        		Log.i("downFile", path+"|"+fileName);
        	}
        	
        	inputStream = getInputStreamFromUrl(urlStr);
        	Log.i("downFile",  "finish download ,save file..."+path+"|"+fileName);
        	// A URL containing ".html", ".js" or ".css" anywhere is saved as text. Every other URL
        	// is copied byte for byte.
        	if (urlStr.indexOf(".html") != -1 || urlStr.indexOf(".js") != -1 || urlStr.indexOf(".css") != -1){
        		write2SDFromString(path, fileName, inputStream);
        	}else{
        		write2SDFromInput(path, fileName, inputStream);
        	}
        } catch (Exception e1) {
            e1.printStackTrace();
            return -1;
        }finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns 0 on success and -1 on any failure, including a failed connection or write.
		return 0;
    }
    
    public void testDown(String urlStr) {
    	try{
    		Map<String,String> header = new HashMap<String,String>();
    		// A standard HTTP Range header asking for the first and the last byte. The stream is
    		// closed at once and every exception is ignored.
    		header.put("Range", "bytes=0-0,-1");
        	getInputStreamFromUrl(urlStr,"",header).close();
        }catch (Exception e){
        }
    }
    
    
    public InputStream getInputStreamFromUrl(String urlStr) throws Exception{
    	return getInputStreamFromUrl(urlStr, "", null);
    }
    
    public InputStream getInputStreamFromUrl(String urlStr, String postParams
    		) throws Exception{
    	return getInputStreamFromUrl(urlStr, postParams, null);
    }
    
    public InputStream getInputStreamFromUrl(String urlStr, String postParams
    		, Map<String,String> header) throws Exception{
        InputStream httpin = null;
        HttpURLConnection http = null;
        // The fragment is removed before the URL is parsed, since it is never sent to the server.
        urlStr = urlStr.split("#")[0];
        URL downUrl = new URL(urlStr);
        http = (HttpURLConnection) downUrl.openConnection();
        // Only the connect timeout is set; reads use the connection's default.
        http.setConnectTimeout(5000);
        http.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        http.setRequestProperty("Accept-Encoding", "gzip,deflate");
        http.setRequestProperty("Charset", "UTF-8");
        http.setRequestProperty("Connection", "Keep-Alive");
        // Sets the process-wide keep-alive property on every call, not just for this connection.
        System.setProperty("http.keepAlive", "true");
        if (header != null){
            for (String key: header.keySet()){
            	http.setRequestProperty(key, header.get(key));
            }
        }
        // An empty postParams selects GET. Anything else is sent as a POST body, encoded with the
        // platform default charset.
        if (postParams.equals("")){
        	http.setRequestMethod("GET");
        }else{
        	http.setRequestMethod("POST");
        	http.setDoOutput(true);
        	http.getOutputStream().write(postParams.getBytes());
        	http.getOutputStream().flush();
        	http.getOutputStream().close();
        }
        try{
        	http.connect();
        }catch (SocketTimeoutException e){
        	// A connect timeout surfaces as a RuntimeException with no message; other I/O errors
        	// propagate unchanged.
        	throw new RuntimeException();
        }
        httpin = http.getInputStream();
        
        // Because Accept-Encoding is set explicitly, the connection does not decompress the body
        // itself. Any Content-Encoding containing "gzip", in any case, is wrapped here.
        if (http.getHeaderField("Content-Encoding")!=null && http.getHeaderField("Content-Encoding").toLowerCase().indexOf("gzip")>-1){
            //Stream is gz encoded, decoding
            Log.d("getInputStreamFromUrl", "got gzip stream");
            httpin = new GZIPInputStream(http.getInputStream());
        }
        
	   return httpin;
    }
    
    public String getStringFromUrl(String urlStr) throws Exception{
    	return getStringFromUrl(urlStr, "");
    }
    
    public String getStringFromUrl(String urlStr, String postParams
    		) throws Exception{
    	InputStream input = getInputStreamFromUrl(urlStr, postParams);
        BufferedReader in = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line = null;
        StringBuilder sb = new StringBuilder();
        while ((line = in.readLine()) != null) {
        	// Every line, including the last, gets "\n". FileCheck relies on this to find a
        	// newline after the "version=" line.
        	sb.append(line + "\n");
        }
        in.close();
		
	   return sb.toString();
    }
}
