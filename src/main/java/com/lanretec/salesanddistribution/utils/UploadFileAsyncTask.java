/*
 * Sends files and form fields as one multipart POST to the URL held in an UploadPOJO, then reports
 * the outcome. onPreExecute shows a blocking progress dialog, doInBackground reads the POJO and
 * runs uploadFile off the UI thread, and onPostExecute closes the dialog and branches on the first
 * element of the parsed response. An https URL gets a client built from a PKCS12 keystore packaged
 * as a raw resource; other URLs get a default client.
 */
package com.lanretec.salesanddistribution.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.common.UploadPOJO;
import com.lanretec.salesanddistribution.vertical.dashboard.Salestabs.BottomNavigationActivity;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadFileAsyncTask extends AsyncTask<String, Void, String[]>
{
	private Context mContext;
	private UploadPOJO uploadPOJO;
	private ProgressDialog progressDialog;
	
	public UploadFileAsyncTask(Context context, UploadPOJO uploadPOJO)
	{
		this.mContext = context;
		this.uploadPOJO = uploadPOJO;
	}
	
	@Override
	protected void onPreExecute() 
	{  
		super.onPreExecute();
		// Non-cancelable so the user waits until onPostExecute closes it.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * The strings passed to execute are ignored; all input comes from the UploadPOJO given to the
	 * constructor.
	 */
	@Override
	protected String[] doInBackground(String... args) 
	{			
		String URL = uploadPOJO.getURL();
		String[] filePathArr = uploadPOJO.getFilePathArr();
		Uri[] uriArr = uploadPOJO.getUriArr();
		String[] keyArr = uploadPOJO.getKeyArr();
		String[] valueArr = uploadPOJO.getValueArr();
		
		return uploadFile(URL, filePathArr, uriArr, keyArr, valueArr);
	}
	
	@Override
	protected void onPostExecute(String[] resultArr) 
	{				
		super.onPostExecute(resultArr);
		// Cancelled first so the dialog closes on every path below, including the null and
		// exception cases.
		progressDialog.cancel();
		try
		{
			// resultArr stays null when the request throws, the status is not 200, or parsing the
			// body throws.
			if (resultArr != null)
			{			
				// "0" and null both show the generic admin message; "1" is success; any other code
				// expects resultArr[1] to be JSON with an errorMsg field, and if it is not, the
				// catch shows the generic message and logs the trace.
				if (resultArr[0].equals("0"))
				{
					Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();				
				}
				else if (resultArr[0].equals("1"))
				{
					Intent intent = new Intent(mContext, BottomNavigationActivity.class);
					mContext.startActivity(intent);
					Toast.makeText(mContext, "Successfully updated.", Toast.LENGTH_SHORT).show();					
				}
				else
				{
					JSONObject jsonObject = new JSONObject(resultArr[1]);
					Toast.makeText(mContext, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) 
		{
			Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
			String stackTrace = Log.getStackTraceString(e);	
			CheckSaveLog.checkToWriteFile(mContext, stackTrace);
		}
	} 
	
	/**
	 * Returns null if building the https client throws, for example when the keystore cannot be
	 * loaded; execute in uploadFile then throws and its outer catch logs it.
	 */
	public HttpClient getNewHttpClient(boolean hasHttps) 
	{
		HttpClient client = null;
		try 
		{
			if (! hasHttps)
			{
				client = getNewHttpClient();
			}
			else
			{
				// Load the trusted certificates from the bundled keystore resource
		        InputStream caInput = mContext.getResources().openRawResource(R.raw.keystore);
		        KeyStore trusted = KeyStore.getInstance("PKCS12");
		        trusted.load(caInput, "123456".toCharArray());
		        SSLSocketFactory sf = new CustomSSLSocketFactory(trusted);
		        sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);        
		        
		        HttpParams params = new BasicHttpParams();
		        SchemeRegistry registry = new SchemeRegistry();
		        // Only the https scheme on port 443 is registered, so this client cannot send
		        // plain http requests.
		        registry.register(new Scheme("https", sf, 443));
		        
		        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		        client = new DefaultHttpClient(ccm, params); 
			}
		}
		catch (Exception e)
		{			
		} 		
		return client;
	}
	
	private HttpClient getNewHttpClient() 
	{
        HttpParams params = new BasicHttpParams();
        return new DefaultHttpClient(params);    
    }
	
	@SuppressWarnings("deprecation")
	private String[] uploadFile(String URL, String[] filePathArr, Uri[] uriArr, String[] keyArray, String[] valueArray)
	{
		String[] resultArr = null;		
		File sourceFile;		
		
		// Any URL not starting with lowercase "https" uses the default client.
		HttpClient httpclient = getNewHttpClient(URL.startsWith("https"));		
		HttpPost httppost = new HttpPost(URL);
		
		try 
		{	
			// upload progress is not tracked
			AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() 
			{				
				@Override
				public void transferred(long progress) 
				{				
				}
			});	 						
			
			// Every file part uses the field name "image"; a failure here is logged and the
			// request still goes out with the parts already added.
			try 
			{
				if (filePathArr != null)
				{
					for(String filePath : filePathArr)
					{
						sourceFile = new File(filePath);
						entity.addPart("image", new FileBody(sourceFile));
					}
				}				
			} 
			catch (Exception fe) 
			{			
				Log.e("BackgroundService", "" + fe);
				String stackTrace = Log.getStackTraceString(fe);	
				CheckSaveLog.checkToWriteFile(mContext, stackTrace);
			}
			
			// Keys and values are paired by index, so valueArray must be at least as long; keys
			// {id,name} with values {7,A} add parts id=7 and name=A.
			for(int i=0; i<keyArray.length; i++)
			{
				entity.addPart(keyArray[i], new StringBody(valueArray[i]));
			}
			
			httppost.setEntity(entity);						
			
			long startTime = System.currentTimeMillis();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();
			
			int statusCode = response.getStatusLine().getStatusCode();			
			
			long elapsedTime = System.currentTimeMillis() - startTime;
			System.out.println("Total elapsed http request/response time in milliseconds: " + elapsedTime);
			
			// 200 represents HTTP OK
			if (statusCode == 200) 
			{
				try 
				{					
					resultArr = CommonParse.pasreResponse(EntityUtils.toString(r_entity));
					// Local files are deleted only after the server answers "1", so a failed
					// upload leaves them on disk; each delete has its own try so one failure does
					// not stop the rest.
					if (resultArr[0].equals("1"))
					{
						for (int i=0; i<filePathArr.length; i++)
						{
							try 
							{
								String filePath = filePathArr[i];
								new File(filePath).delete(); // deleting uploaded file
							} 
							catch (Exception e) 
							{					
								e.printStackTrace();
							}
						}
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}				
			}
		}
		catch (Exception e)
		{
			String stackTrace = Log.getStackTraceString(e);	
			CheckSaveLog.checkToWriteFile(mContext, stackTrace);
			e.printStackTrace();
		}
		return resultArr;
	}	
}
