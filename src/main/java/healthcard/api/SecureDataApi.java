/*
 * Wraps dataset reads, writes and deletes, plus two health card calls, so that each returns the
 * server's JSON text only after validating it. The dataset methods build their own signed headers,
 * with the encrypted token as X-Wcis-Uid and no Authorization header. They send through the
 * transport of the HealthCardApi created in the constructor. Every public method throws when the
 * response is null or empty, then passes it to checkResponse, which throws unless the JSON's code
 * field is 200.
 */
package healthcard.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.config2.WaConfig;
import app.pin.debug.DebugLog;
import net.jalvovia.request.HttpHeader;
import net.jalvovia.request.Signer;

import java.util.ArrayList;

import org.json.JSONObject;

public class SecureDataApi {

    private Context context;

    /**
     * Used both for its health card methods and for its transport, so one BaseRequest serves every
     * request from this class.
     */
    private HealthCardApi healthCardApi;

    public SecureDataApi(Context context) {
        this.context = context;
        healthCardApi = new HealthCardApi(context);
    }

    /**
     * Parses the text as a JSON object and reads the integer "code"; any value other than 200
     * throws, with the whole response as the message. For example, {"code":401} fails and
     * {"code":200} passes. Text that is not a JSON object, or that lacks a numeric code, also
     * throws from the parser. The catch rethrows unchanged, so each failure reaches the caller.
     */
    private String checkResponse(String response) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code != 200) {
                throw new Exception(response);
            }
        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    public String getSecureData(String waToken, String secureId, String fileName) throws Exception {
        String date = Signer.getGmtDate();
        String fileNameFragment = "";
        // isEmpty is true for null as well as "". With secureId "42", fileName "a.pdf" gives
        // "?secureId=42&fileName=a.pdf", and a null fileName gives "?secureId=42".
        if (!TextUtils.isEmpty(fileName)) {
            fileNameFragment = "&fileName=" + fileName;
        }

        String uri = WaConfig.TravelEndpoints.datasetUrl + "?secureId=" + secureId + fileNameFragment;
        String targetUrl = WaConfig.getInstance().companyId + uri;

        // For dataset calls, X-Wcis-Uid carries the encrypted token itself.
        String WA_UID = Signer.encryptWithDefaultKey(waToken);
        // The signature covers datasetUrl without the query string. It takes appChannel and the
        // token where the health card calls pass the token and the country code.
        String signature = Signer.sign(WaConfig.appChannel, waToken, "GET", "", "application/json", date, "", WaConfig.TravelEndpoints.datasetUrl, null, "X-Wcis-Uid");
        ArrayList<HttpHeader> httpReqHeaders = new ArrayList<>();
        httpReqHeaders.add(new HttpHeader("Content-Type", "application/json"));
        httpReqHeaders.add(new HttpHeader("X-Date", date));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Application-Id", WaConfig.appSecret));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Uid", WA_UID));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Signature", signature.trim()));

        Log.e("======", "getSecureData , url=" + targetUrl);
        Log.e("======", "getSecureData secureId=" + secureId);
        Log.e("======", "getSecureData fileName=" + fileName);
        Log.e("======", "getSecureData WASetting.WK_APP_ID set");
        Log.e("======", "getSecureData WSParam.HEADER_TRAVEL.WA_UID set");
        Log.e("======", "getSecureData WSParam.HEADER_TRAVEL.date=" + date);
        Log.e("======", "getSecureData WSParam.WA_SIGNATURE set");

        // Reuses the transport field of healthCardApi rather than holding its own.
        String result = healthCardApi.transport.doGet(httpReqHeaders, targetUrl);
        DebugLog.log("getSecureData result", String.valueOf(result));

        // A null or empty body raises its own message, separate from a body with a non-200 code;
        // in both cases nothing is returned.
        if(TextUtils.isEmpty(result))
        {
            throw new Exception("Failed to get data from server");
        }
        else
        {
            // got the data
            checkResponse(result);
        }

        // Returns the raw JSON text, the same string checkResponse returned.
        return result;
    }

    /**
     * Sends jsonContent as a POST body to the dataset endpoint, signing POST, and validates the
     * response as getSecureData does.
     */
    public String createOrUpdateSecureData(String waToken, String jsonContent) throws Exception{
        String date = Signer.getGmtDate();
        String uri = WaConfig.TravelEndpoints.datasetUrl;
        String targetUrl = WaConfig.getInstance().companyId + uri;

        String WA_UID = Signer.encryptWithDefaultKey(waToken);
        String signature = Signer.sign(WaConfig.appChannel, waToken, "POST", "", "application/json", date, "", WaConfig.TravelEndpoints.datasetUrl, null, "X-Wcis-Uid");
        ArrayList<HttpHeader> httpReqHeaders = new ArrayList<>();
        httpReqHeaders.add(new HttpHeader("Content-Type", "application/json"));
        httpReqHeaders.add(new HttpHeader("X-Date", date));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Application-Id", WaConfig.appSecret));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Uid", WA_UID));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Signature", signature.trim()));

        Log.e("======", "createOrUpdateSecureData url=" + targetUrl);
        Log.e("======", "createOrUpdateSecureData postContent omitted");
        Log.e("======", "createOrUpdateSecureData WASetting.WK_APP_ID set");
        Log.e("======", "createOrUpdateSecureData WSParam.HEADER_TRAVEL.WA_UID set");
        Log.e("======", "createOrUpdateSecureData WSParam.HEADER_TRAVEL.date=" + date);
        Log.e("======", "createOrUpdateSecureData WSParam.WA_SIGNATURE set");

        String result = healthCardApi.transport.doPost(httpReqHeaders, jsonContent, targetUrl);
        DebugLog.log("createOrUpdateSecureData result", String.valueOf(result));
        if(TextUtils.isEmpty(result))
        {
            throw new Exception("Failed to get data from server");
        }
        else
        {
            // got the data
            checkResponse(result);
        }
        return result;
    }

    /**
     * Same request shape as createOrUpdateSecureData but signed and sent as DELETE, with
     * jsonContent as the request body.
     */
    public String deleteSecureData(String waToken, String jsonContent) throws Exception{
        String date = Signer.getGmtDate();
        String uri = WaConfig.TravelEndpoints.datasetUrl;
        String targetUrl = WaConfig.getInstance().companyId + uri;

        String WA_UID = Signer.encryptWithDefaultKey(waToken);
        String signature = Signer.sign(WaConfig.appChannel, waToken, "DELETE", "", "application/json", date, "", WaConfig.TravelEndpoints.datasetUrl, null, "X-Wcis-Uid");
        ArrayList<HttpHeader> httpReqHeaders = new ArrayList<>();
        httpReqHeaders.add(new HttpHeader("Content-Type", "application/json"));
        httpReqHeaders.add(new HttpHeader("X-Date", date));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Application-Id", WaConfig.appSecret));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Uid", WA_UID));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Signature", signature.trim()));

        Log.e("======", "deleteSecureData, url=" + targetUrl);
        Log.e("======", "deleteSecureDatajsonContent omitted");
        Log.e("======", "deleteSecureDataWASetting.WK_APP_ID set");
        Log.e("======", "deleteSecureDataWSParam.HEADER_TRAVEL.WA_UID set");
        Log.e("======", "deleteSecureDataWSParam.HEADER_TRAVEL.date=" + date);
        Log.e("======", "deleteSecureDataWSParam.WA_SIGNATURE set");

        String result = healthCardApi.transport.doDelete(httpReqHeaders, jsonContent, targetUrl);
        DebugLog.log("deleteSecureData result", String.valueOf(result));
        if(TextUtils.isEmpty(result))
        {
            throw new Exception("Failed to get data from server");
        }
        else
        {
            // got the data
            checkResponse(result);
        }
        return result;
    }

    public String updateMyHealthCardWithEncryptedAuthorization(String healthCardToken, String clientId, String updateContent) throws Exception{
        // Passing true makes the Authorization header the encrypted token. clientId takes the
        // countryCode slot, so it is encrypted into X-Wcis-Uid and fed into the signature.
        String hasToken = healthCardApi.updateMyHealthCard(healthCardToken, clientId, updateContent, true);
        DebugLog.log("updateMyHealthCardWithEncryptedAuthorization result", String.valueOf(hasToken));
        if(TextUtils.isEmpty(hasToken))
        {
            throw new Exception("Failed to get data from server");
        }
        else
        {
            // got the data
            checkResponse(hasToken);
        }
        return hasToken;
    }

    public String getMyHealthCardWithAuthorization(String waToken, String clientId) throws Exception {
        // Same flag and clientId placement as the update wrapper, over a GET.
        String hasToken = healthCardApi.getMyHealthCard(waToken, clientId, true);
        DebugLog.log("getMyHealthCardWithAuthorization result", String.valueOf(hasToken));
        if(TextUtils.isEmpty(hasToken))
        {
            throw new Exception("Failed to get data from server");
        }
        else
        {
            // got the data
            checkResponse(hasToken);
        }

        return hasToken;
    }

}
