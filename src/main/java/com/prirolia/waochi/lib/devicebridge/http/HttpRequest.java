/*
 * Performs one blocking HTTP request and saves a 200 response body to a file. The caller builds it
 * with a target URL and an output path, can choose GET or POST and the POST body through the
 * setters, and then calls send(). send() opens the connection, writes the body for POST, reads the
 * status, records header details through _contentSet(), and streams the body to the file. The
 * getters only reflect a request once send() has run, and send() disconnects in its finally block
 * whenever a connection was opened.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import android.util.Log;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest{
	protected String _url = "";
	protected String _returnPath = "";
	protected String _postData = "";
    protected String _errorMessage = "";
    /**
     * Starts at -1 and is set only after the status is read, so it keeps -1 when send() fails
     * before that point.
     */
    protected int _responceCode = -1;
    protected String _mimeType = "";
    /**
     * Holds ENCODE_TYPE_UTF8 or -1; _contentSet never assigns any other ENCODE_TYPE value.
     */
    protected int _encode = -1;
    /**
     * Content length from the response headers; -1 when the server sent none or header parsing
     * failed.
     */
    protected int _length = 0;
    /**
     * POST unless setMethod changes it; send() compares it with equals against METHOD_POST, so
     * only that exact string writes a body.
     */
    protected String _method = METHOD_POST;

	public static final String METHOD_GET             = "GET";
    public static final String METHOD_POST             = "POST";

    // エンコードタイプ
    public static final int ENCODE_TYPE_ASCII = 1;
    public static final int ENCODE_TYPE_NEXTSTEP = 2;
    public static final int ENCODE_TYPE_JapaneseEUC = 3;
    public static final int ENCODE_TYPE_UTF8 = 4;
    public static final int ENCODE_TYPE_ISOLatin1 = 5;
    public static final int ENCODE_TYPE_Symbol = 6;
    public static final int ENCODE_TYPE_NonLossyASCII = 7;
    public static final int ENCODE_TYPE_ShiftJIS = 8;
    public static final int ENCODE_TYPE_ISOLatin2 = 9;
    public static final int ENCODE_TYPE_Unicode = 10;
    /**
     * Shares the value 10 with ENCODE_TYPE_Unicode, so the two codes cannot be told apart.
     */
    public static final int ENCODE_TYPE_UTF16String = 10;
    public static final int ENCODE_TYPE_WindowsCP1251 = 11;
    public static final int ENCODE_TYPE_WindowsCP1252 = 12;
    public static final int ENCODE_TYPE_WindowsCP1253 = 13;
    public static final int ENCODE_TYPE_WindowsCP1254 = 14;
    public static final int ENCODE_TYPE_WindowsCP1250 = 15;
    public static final int ENCODE_TYPE_ISO2022JP = 21;
    public static final int ENCODE_TYPE_MacOSRoman = 30;


    /*********************************************************
    **
    **メンバ関数
    **
    **********************************************************/
    protected HttpRequest(){
	}
	/**
	 * Stores the target URL and the file path the 200 response body is written to; nothing is sent
	 * until send().
	 */
	public HttpRequest( String url, String returnPath ) {
		_url = url;
		_returnPath = returnPath;
    }
    /**
     * Writes to logcat only when DeviceBridgeActivity.DEBUG_LOG is true.
     */
    protected static void LogD( String msg ){
        if( DeviceBridgeActivity.DEBUG_LOG ){
            Log.d("TextInputFilter",msg);
        }
    }
	/**
	 * Returns true when the status is 200 and the body was copied to _returnPath. Returns false
	 * when any exception is thrown or the file copy fails.
	 */
	public boolean send() {
        HttpURLConnection urlConnection=null;
        try {
            // URLインスタンスを生成する.
            URL url = new URL(_url);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod(_method);
            urlConnection.setUseCaches(false);
            // Only a POST has a body: with output on, Android's connection sends a GET as a POST.
            urlConnection.setDoOutput(_method.equals(METHOD_POST));
            urlConnection.connect();

            if( _method.equals( METHOD_POST ) ){
                OutputStream os = urlConnection.getOutputStream();
                PrintStream ps = new PrintStream(os);
                ps.print( _postData ); // POSTデータ送信
                ps.close();             // リソースを解放
                os.close();             // リソースを解放
            }

            InputStream responce = urlConnection.getInputStream();


			// Read after the input stream is opened, so the response has already arrived.
			_responceCode = urlConnection.getResponseCode();
            LogD( "HttpRequest responceCode:" + _responceCode );

			if (_responceCode == HttpURLConnection.HTTP_OK) {
                _errorMessage = "";
                // Header details are recorded before the body is copied, so getMimeType and the
                // other getters are set even if the copy later fails.
                _contentSet( urlConnection );
                int BUFFER_SIZE = 8192;
				File file = new File(_returnPath);
                BufferedInputStream in= new BufferedInputStream(responce,BUFFER_SIZE);
                BufferedOutputStream out=null;
				try {
                    // The false flag truncates any existing file at _returnPath instead of
                    // appending to it.
                    out=new BufferedOutputStream(new FileOutputStream(file, false),BUFFER_SIZE);
                    byte[] buf=new byte[BUFFER_SIZE];
                    int size;
                    // read returns -1 at end of stream; each chunk of up to 8192 bytes is written
                    // as it is read.
                    while ((size= in.read(buf)) != -1) {
                        out.write(buf, 0, size);
                    }
                    out.flush();
                } catch (FileNotFoundException e) {
				 	e.printStackTrace();
				 	// Returning here still runs the inner finally that closes both streams and the
				 	// outer finally that disconnects.
				 	return false;
				} catch (IOException e) {
				 	e.printStackTrace();
				 	return false;
                }finally {
                    try {
                        in.close();
                        if( out != null ) {
                            out.close();
                        }
                    } catch (IOException e) {
                    }
                }
			} else {
                // On a non-200 status nothing is written to the file; the status message becomes
                // the error, and the headers are still recorded.
                _errorMessage = urlConnection.getResponseMessage();
                _contentSet( urlConnection );
			}
            responce.close();
		} catch (Exception e) {
			LogD( "HttpRequest error:"+ e.getMessage() );
			return false;
        }finally {
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
        // Success means no error message was recorded: the 200 path clears it, the other path
        // copies the status message, which is null when the status line has none.
        return "".equals(_errorMessage);
    }

    /**
     * Records the charset code, content length and MIME type from the response headers. Any
     * exception, such as a missing Content-Type making indexOf throw on null, resets all three to
     * -1, -1 and "-1".
     */
    protected void _contentSet( URLConnection urlConnection ){
        try{
            String encode = urlConnection.getContentEncoding();
            if( encode != null ){
                // Only Content-Encoding values of UTF-8 or UTF8, in any letter case, map to
                // ENCODE_TYPE_UTF8; any other value, or none, gives -1.
                if( encode.toUpperCase().equals("UTF-8") || encode.toUpperCase().equals("UTF8")  ){
                    _encode = ENCODE_TYPE_UTF8;
                }else{
                    _encode = -1;
                }
            }else{
                _encode = -1;
            }
            LogD("encode:"+Integer.toString(_encode) );
            _length = urlConnection.getContentLength();
            LogD("length:"+Integer.toString(_length) );
            String contentType = urlConnection.getContentType();
            // Keeps the part before the first semicolon, so "text/html; charset=utf-8" gives
            // "text/html"; a type without parameters is kept whole.
            if( contentType.indexOf(";") == -1 ){
                    _mimeType = contentType;
            }else{
                String[] contents = contentType.split(";");
                _mimeType = contents[0];
            }
            LogD("mimetype:"+_mimeType);
        } catch(Exception e){
            e.printStackTrace();
            LogD("error _contentSet");
            _encode = -1;
            _length = -1;
            _mimeType = "-1";
        }
    }



    /********************************************************************************
     * 設定系
     ********************************************************************************
     */
    public void setMethod( String method ){
        // Takes effect on the next send(); any value other than METHOD_POST is sent without a
        // body.
        _method = method;
    }
    public void setPostData( String postData ){
        // Written as-is by a PrintStream, which encodes it with the platform default charset.
        _postData = postData;
    }
    /********************************************************************************
     * 結果
     ********************************************************************************
     */
    public int getResponceCode(){
        return _responceCode;
    }
    public int getCharencode(){
        return _encode;
    }
    public String getMimeType(){
        return _mimeType;
    }
    public int getContentLength(){
        return _length;
    }
    public String getErrorMessage(){
        return _errorMessage;
    }
}
