/*
 * Builds signed, authenticated requests that read (GET) or replace (POST) the caller's health card
 * at one endpoint, and returns the raw response text from a shared BaseRequest transport. Both
 * methods take one GMT timestamp for the X-Date header and the signature, send the encrypted
 * country code as X-Wcis-Uid, and choose the Authorization form from a flag. SecureDataApi sends
 * its own requests through the same transport.
 */
package healthcard.api;

import android.content.Context;
import android.util.Log;

import app.config2.WaConfig;
import net.jalvovia.request.BaseRequest;
import net.jalvovia.request.HttpHeader;
import net.jalvovia.request.Signer;

import java.util.ArrayList;

public final class HealthCardApi {

    /**
     * Created once in the constructor. It is package-private rather than private because
     * SecureDataApi calls doGet, doPost and doDelete on it directly.
     */
    BaseRequest transport;

    private Context context;

    public HealthCardApi(Context context) {
        this.context = context;
        transport = new BaseRequest(context);
    }

    // Query My Health Card
    public final String getMyHealthCard(String waToken, String countryCode, boolean needEncodeHC) throws Exception {
        // The same date string must appear in both X-Date and the signature input, so it is
        // computed once.
        String date = Signer.getGmtDate();
        String uri = WaConfig.TravelEndpoints.healthCardUrl;
        // The request URL is companyId with the endpoint path appended directly; no separator is
        // added here.
        String targetUrl = WaConfig.getInstance().companyId + uri;

        String WA_UID = Signer.encryptWithDefaultKey(countryCode);
        // The final argument names the X-Wcis-Uid header, which carries the encrypted country code
        // built just above.
        String signature = Signer.sign(waToken, countryCode, "GET", "", "application/json", date, "", WaConfig.TravelEndpoints.healthCardUrl, null, "X-Wcis-Uid");
        String Auth;
        // With needEncodeHC true, the header holds the token encrypted with the default key; with
        // false it is "Bearer " plus the raw token, e.g. "Bearer abc".
        if (needEncodeHC) {
            Auth = Signer.encryptWithDefaultKey(waToken);
        } else {
            Auth = "Bearer " + waToken;
        }

        ArrayList<HttpHeader> httpReqHeaders = new ArrayList<>();
        httpReqHeaders.add(new HttpHeader("Content-Type", "application/json"));
        httpReqHeaders.add(new HttpHeader("X-Date", date));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Application-Id", WaConfig.appSecret));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Uid", WA_UID));
        httpReqHeaders.add(new HttpHeader("Authorization", Auth));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Signature", signature.trim()));

        Log.e("======", "getMyHealthCard , url=" + targetUrl);
        Log.e("======", "getMyHealthCard WASetting.WK_APP_ID set");
        Log.e("======", "getMyHealthCard WSParam.HEADER_TRAVEL.WA_UID set");
        Log.e("======", "getMyHealthCard WSParam.HEADER_TRAVEL.date=" + date);
        Log.e("======", "getMyHealthCard WSParam.WA_SIGNATURE set");

        // Returns whatever the transport returns, without checking status or body; SecureDataApi's
        // wrappers do that check.
        return transport.doGet(httpReqHeaders, targetUrl);
    }

    // Update My Health Card
    public final String updateMyHealthCard(String waToken, String countryCode,String jsonContent,boolean needEncodeHC)throws Exception{
        String date = Signer.getGmtDate();
        String uri = WaConfig.TravelEndpoints.healthCardUrl;
        String targetUrl = WaConfig.getInstance().companyId + uri;

        String WA_UID = Signer.encryptWithDefaultKey(countryCode);
        // Same inputs as the GET path, except that the signed method is POST, matching the request
        // doPost sends.
        String signature = Signer.sign(waToken, countryCode, "POST", "", "application/json", date, "", WaConfig.TravelEndpoints.healthCardUrl, null, "X-Wcis-Uid");
        String Auth;
        if (needEncodeHC) {
            Auth = Signer.encryptWithDefaultKey(waToken);
        } else {
            Auth = "Bearer " + waToken;
        }
        ArrayList<HttpHeader> httpReqHeaders = new ArrayList<>();
        httpReqHeaders.add(new HttpHeader("Content-Type", "application/json"));
        httpReqHeaders.add(new HttpHeader("X-Date", date));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Application-Id", WaConfig.appSecret));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Uid", WA_UID));
        httpReqHeaders.add(new HttpHeader("Authorization", Auth));
        httpReqHeaders.add(new HttpHeader("X-Wcis-Signature", signature.trim()));

        Log.e("======", "updateMyHealthCard url=" + targetUrl);
        Log.e("======", "updateMyHealthCard postContent omitted");
        Log.e("======", "updateMyHealthCard WASetting.WK_APP_ID set");
        Log.e("======", "updateMyHealthCard WSParam.HEADER_TRAVEL.WA_UID set");
        Log.e("======", "updateMyHealthCard WSParam.HEADER_TRAVEL.date=" + date);
        Log.e("======", "updateMyHealthCard WSParam.WA_SIGNATURE set");

        // jsonContent is sent unchanged as the request body.
        return transport.doPost(httpReqHeaders, jsonContent,targetUrl);
    }
}
