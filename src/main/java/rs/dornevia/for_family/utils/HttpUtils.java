/*
 * Sends the app's network requests with AsyncHttpClient, each carrying the site-ID header from
 * MainModel. buyProducts turns the cart and buyer details into a JSON order through createPayload
 * and posts it; on success it clears the cart from the database, memory and MainActivity's count,
 * then shows a confirmation dialog, and on failure an error dialog. sentGET fetches a URL and
 * reports to an HTTPRequestHandler: a JSON array body goes to onPositiveResult then nextStep,
 * every failure to onNegativeResult. Both return at once; results arrive later through the
 * callbacks.
 */
package rs.dornevia.for_family.utils;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rs.dornevia.for_family.MainActivity;
import rs.dornevia.for_family.MyApplication;
import rs.dornevia.for_family.dialogs.CustomDialog;
import rs.dornevia.for_family.model.Cart;
import rs.dornevia.for_family.model.CartItem;
import rs.dornevia.for_family.model.MainModel;
import rs.dornevia.for_family.model.Url;

public class HttpUtils {

    public static void buyProducts(final Context context, String name, String email, String phone,
                                   String code, String address, String city) {

        String url = Url.BASE_URL + Url.EMAIL_ORDER;

        // The two numbers are the ports used for plain HTTP and for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);

        JSONObject object = createPayload(name, email, phone, code, address, city);

        StringEntity entity;
        // StandardCharsets exists only from API 19 (KitKat); older devices name the charset as a
        // string, with the same UTF-8 result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            entity = new StringEntity(object.toString(), StandardCharsets.UTF_8);
        } else {
            entity = new StringEntity(object.toString(), "UTF-8");
        }

        client.addHeader(Url.HEADER_SITE, MainModel.getInstance().SITE_ID);
        client.post(context, url, entity, "application/json;charset=utf-8;Content-Transfer-Encoding: 8bit",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The persisted cart, the in-memory Cart and the shown count are all
                        // reset, so none of them still lists the ordered items.
                        MyApplication.databaseHandler.removeAllCartItems();
                        Cart.removeAll();
                        MainActivity.setCartItemCount(0);
                        CustomDialog.showOrderCompletedDialog(context);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        CustomDialog.showOrderFailedDialog(context);
                    }
                });
    }

    /**
     * Builds {"basket": [...], "client": {...}} from the current Cart contents and the given
     * details; name, address and city pass through LanguageUtils.convertToASCII first, while
     * email, phone and code are sent as given.
     */
    private static JSONObject createPayload(String name, String email, String phone, String code,
                                            String address, String city) {
        JSONObject object = new JSONObject();
        JSONArray basketArray = new JSONArray();

        name = LanguageUtils.convertToASCII(name);

        address = LanguageUtils.convertToASCII(address);

        city = LanguageUtils.convertToASCII(city);

        try {
            for (CartItem item : Cart.getItems()) {
                JSONObject basketObject = new JSONObject();
                basketObject.put("product_id", Integer.valueOf(item.getProductID()));
                basketObject.put("object_id", Integer.valueOf(item.getObjectId()));
                basketObject.put("count", item.getCount());
                // The flag lives in the key's presence: it is added only for items taken from the
                // company view and left out otherwise.
                if (item.getFromCompanyView()) {
                    basketObject.put("isCompanyRelated", "");
                }
                basketArray.put(basketObject);
            }
            object.put("basket", basketArray);

            JSONObject clientObject = new JSONObject();
            clientObject.put("name", name);
            clientObject.put("email", email);
            clientObject.put("phone", phone);
            clientObject.put("address", address);
            clientObject.put("city", city);
            clientObject.put("code", code);
            // The total is read from Cart when the payload is built, in the form Cart formats it.
            clientObject.put("price", Cart.getFormattedTotalPrice());

            object.put("client", clientObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Sends a GET with no query parameters to the full URL given; of the success callbacks, only
     * the JSON array one passes anything to the handler.
     */
    public static void sentGET(String url, final HTTPRequestHandler handler){

        AsyncHttpClient client = new AsyncHttpClient(80, 443);

        RequestParams params = new RequestParams();

        client.addHeader(Url.HEADER_SITE, MainModel.getInstance().SITE_ID);
        client.get(url, params,  new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            }

            // A failure arrives in the variant that matches its body: none (no connection or a
            // timeout) and a JSON object come as JSONObject, a JSON array as JSONArray, any other
            // body as String. Each one gives the negative result.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                handler.onNegativeResult();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                handler.onNegativeResult();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray res) {
                handler.onNegativeResult();
            }

            // nextStep runs after onPositiveResult, so it sees whatever state the positive result
            // left.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                handler.onPositiveResult(response);
                handler.nextStep();
            }
        });
    }

}
