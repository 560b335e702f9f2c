/*
 * Sends a multipart/form-data POST built from text fields and local files, and on status 200
 * streams the response body into the file at the return path. send writes the body through
 * writeToDataForOutputStream, which in turn calls getMimeTypeByExt and getFileBytes for each file.
 * send returns true only when a 200 body was fully saved; any other status or any exception gives
 * false.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpMultipartRequest extends HttpRequest{
    /**
     * The same string goes into the Content-Type header and between the parts, and it must not
     * appear inside any part's content.
     */
    protected static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";
    /**
     * Name is the form field and value is its text.
     */
    protected List<NameValuePair>_postDataList;
    /**
     * Name is the form field and value is a local file path.
     */
    protected List<NameValuePair>_postFilesList;
    
    protected static void LogD(String msg) {
        if (DeviceBridgeActivity.DEBUG_LOG) {
	        Log.d("TextInputFilter", msg);
        }
    }
    /**
     * Both lists must be non-null, since writeToDataForOutputStream iterates over them.
     */
    public HttpMultipartRequest(String url,String returnPath,List<NameValuePair> postData,List<NameValuePair> postFiles){
        _url = url;
        _returnPath = returnPath;
        _postDataList = postData;
        _postFilesList = postFiles;
    }
    
    @Override
    public boolean send() {
    	URLConnection conn = null;
		try {
			// The HttpURLConnection casts assume an http or https URL; any other scheme throws,
			// and the outer catch then returns false.
			conn = new URL( _url ).openConnection();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			((HttpURLConnection)conn).setRequestMethod("POST");
			((HttpURLConnection)conn).setDoOutput(true);
			conn.connect();
			
		    OutputStream os  = conn.getOutputStream();
			writeToDataForOutputStream(os);
			os.close();
			
			// For 4xx and 5xx statuses HttpURLConnection throws here, so those responses end in
			// the outer catch. The else branch only sees other non-200 codes such as 204 or 3xx.
			InputStream responce = conn.getInputStream();
			_responceCode = ((HttpURLConnection) conn).getResponseCode();
			LogD("HttpMultipartRequest responceCode:"+_responceCode);
			
			if (_responceCode == HttpURLConnection.HTTP_OK) {
				_errorMessage = "";
				_contentSet(conn);
				
				// The same 1 MiB size is used for both buffered streams and for the copy array.
				final int BUFFER_SIZE = 1024 * 1024;
				File file = new File(_returnPath);
				BufferedInputStream source = new BufferedInputStream(responce, BUFFER_SIZE);
				BufferedOutputStream os_file = null;
				
				try {
					// Passing false truncates any existing file at the return path.
					os_file = new BufferedOutputStream(new FileOutputStream(file, false), BUFFER_SIZE);
					
					int size = 0;
					byte[] buf = new byte[BUFFER_SIZE];
					for(;;) {
						size = source.read(buf);
						if(size == -1) {
							break;
						}
						os_file.write(buf, 0, size);
					}
					
					os_file.flush();
		    	  	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The finally block below closes both streams, and the outer finally still
					// disconnects.
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						source.close();
						if(os_file != null) {
							os_file.close();
						}	
					} catch (IOException e) {
						// ignore
					}
				}
			} else {
				// For example, a 204 stores "No Content", so send returns false. A null status
				// message also makes the final equals check false.
				_errorMessage = ((HttpURLConnection) conn).getResponseMessage();
				_contentSet(conn);
			}
			responce.close();
			
		} catch (Exception e) {
			LogD("HttpMultipartRequest "+" error:"+e.getMessage());
			return false;
		} finally {
			if (conn != null) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		// True only when _errorMessage is empty, as it is after a 200 (a missing status message is null).
		return "".equals(_errorMessage);
    }
    
    protected void writeToDataForOutputStream(OutputStream os) throws IOException {
	    String name,filePath;
	    // Each part opens with its own boundary line and ends with the CRLF before the next one.
	    StringBuffer resPostData = new StringBuffer();
	    // For example, the pair ("id","5") adds "--BOUNDARY\r\nContent-Disposition: form-data;
	    // name=\"id\"\r\n\r\n5\r\n".
	    for(NameValuePair nv : _postDataList) {
	    	resPostData.append("--").append(BOUNDARY).append("\r\n")
	    	.append("Content-Disposition: form-data; name=\"").append(nv.getName()).append("\"\r\n")
	    	.append("\r\n")
	    	.append(nv.getValue()).append("\r\n");
	    }
	    
	    // getBytes uses the platform default charset, which is UTF-8 on Android.
	    os.write(resPostData.toString().getBytes()); 
	    for(NameValuePair nv : _postFilesList) {
	    	StringBuffer resPostFile = new StringBuffer("--").append(BOUNDARY)
	    	.append("\r\n");
	    	name = nv.getName();		
			filePath = nv.getValue();
			File file = new File(filePath);
			String fileName = file.getName();
			// The text after the last dot is the extension: "photo.jpg" gives "jpg" and "a.tar.gz"
			// gives "gz". A name without a dot, such as "README", uses the whole name, which is
			// then usually unknown and sent as octet-stream.
			String [] fileChunks = fileName.split("\\.");
			String ext = fileChunks[fileChunks.length - 1];
			String fileType = getMimeTypeByExt( ext );

			resPostFile.append("Content-Disposition: form-data; name=\"").append(name).append( "\"; filename=\"").append(fileName).append( "\"\r\n");
			resPostFile.append("Content-Type: ").append(fileType).append( "\r\n\r\n");
			os.write(resPostFile.toString().getBytes());
			os.write(getFileBytes(file));
			os.write("\r\n".getBytes());
	    }
		// The closing boundary carries a trailing "--" and marks the end of the body.
		String endBoundary = "--" + BOUNDARY + "--\r\n";
		os.write(endBoundary.getBytes());
	
    }

	protected String getMimeTypeByExt(String ext) {
		// MimeTypeMap returns null for extensions it doesn't know; those go as plain bytes.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "application/octet-stream";
	}
    
	/**
	 * On a missing or unreadable file it logs and throws, so send() fails instead of uploading
	 * what was read so far. The whole file is held in memory.
	 */
	protected byte[] getFileBytes(File file) throws IOException {
		// Reading 10 bytes per call means a large file needs many read calls.
		int readLength = 10;
		byte[] buf = new byte[readLength];
		FileInputStream fis = null;

		ByteArrayOutputStream bis = new ByteArrayOutputStream();
		try {
			fis = new FileInputStream(file);
			int len;
			// read returns -1 at end of file, and it never returns 0 with this non-empty buffer.
			while ((len = fis.read(buf)) > 0) {
				bis.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			LogD("HttpMultipartRequest:"+e.getMessage());
			throw e;
		} catch (IOException e) {
			LogD("HttpMultipartRequest:"+e.getMessage());
			throw e;
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// collected bytes after this finally block.
				bis.close();
			} catch (IOException e) {
				// ignore
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return bis.toByteArray();
	}

}
