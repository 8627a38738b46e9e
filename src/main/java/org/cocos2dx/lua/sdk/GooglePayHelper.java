/*
 * Bridges Google Play Billing to Lua. init builds one shared BillingClient and connects it.
 * getGoodsList queries in-app product details and caches them, and buyGoods launches checkout for
 * a cached product. checkUnfinishedOrder reports owned purchases, and consumeOrder consumes one of
 * them by order id. Every result goes back through callbackToLua as JSON with result and data
 * keys, sent to a Lua callback id that is kept in a static field for each kind of request. init
 * must run first, and getGoodsList must have answered before buyGoods can find a product; reported
 * purchases stay unconsumed until consumeOrder handles them.
 */
package org.cocos2dx.lua.sdk;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.DeviceInfoHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayHelper {
    private static String TAG = "GooglePay";
    /**
     * Lua callback id for the current purchase, read later by purchasesUpdatedListener; a newer
     * buyGoods call therefore redirects the results of an earlier one. Values of zero or below
     * suppress the callback.
     */
    private static int reqBuyGoodsCallback = -1;
    /**
     * Shared by checkUnfinishedOrder and consumeOrder; whichever of the two ran last decides where
     * check results are sent.
     */
    private static int reqCheckUnfinishedCallback = -1;
    /**
     * Reset to -1 after each product list reply, so callbackToLua drops any later reply until
     * getGoodsList is called again.
     */
    private static int reqGoodsListCallback = -1;
    private static BillingClient billingClient;
    /**
     * Replaced as a whole by each product details reply. findSkuDetails searches only the latest
     * list, and the field stays null until the first reply arrives.
     */
    private static List<ProductDetails> productDetailsListCache;


    // 初始化购买接口
    private static PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Must run before getGoodsList and buyGoods, which use billingClient without checking it;
     * calling it again builds a new listener and client and replaces the shared one.
     */
    public static void init() {
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Purchases from a launched flow arrive here, and each one is reported to the
                // current buy callback, so an update holding several purchases produces several
                // callbacks.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    Log.v(TAG, "BillingClient.BillingResponseCode.OK");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, reqBuyGoodsCallback);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.v(TAG, "Handle an error caused by a user cancelling the purchase flow");
                    callbackToLua(reqBuyGoodsCallback, "CANCEL", "User Canceled");
                } else {
                    // Handle any other error codes.
                    Log.v(TAG, "Handle any other error codes");
                    // Any other failure sends ERROR with the numeric billing response code turned
                    // into a string.
                    callbackToLua(reqBuyGoodsCallback, "ERROR", billingResult.getResponseCode() + "");
                }
            }
        };


        // 创建支付客户端
        billingClient = BillingClient.newBuilder(AppActivity.getInstance())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // 建立链接
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished");
                // The setup outcome is only logged; a failure also goes to analytics with its
                // response code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "BillingClient.BillingResponseCode.OK");
                    Log.i(TAG, "初始化成功");
                } else {
                    Log.i(TAG, "BillingClient.BillingResponseCode " + billingResult.getResponseCode());
                    Log.i(TAG, "初始化失败");
                    FirebaseHelper.logEvent("GOOGLE_BILLING_INIT_FAILED", billingResult.getResponseCode() + "");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected");
                // A disconnect is logged with the device id, and the client is not restarted here.
                FirebaseHelper.logEvent("GOOGLE_BILLING_DISCONNECTED", DeviceInfoHelper.getDeviceId());
            }
        });
        // startConnection is asynchronous, so this runs before either setup callback above.
        Log.i(TAG, "初始化开始");
    }


    /**
     * 支付
     */
    private static void handlePurchase(Purchase purchase, final int callback) {
        Log.v(TAG, "handlePurchase");
        // PURCHASED reports SUCCESS with the purchase JSON and its signature joined by a
        // seven-underscore separator, e.g. {...}_______sig; nothing is consumed at this point.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.v(TAG, "有待消耗订单：" + purchase.getOrderId());

            // 交易成功, 返回服务器验证
            String receipt = purchase.getOriginalJson();
            Log.i(TAG, receipt);
            String signature = purchase.getSignature();
            Log.i(TAG, signature);
            callbackToLua(callback, "SUCCESS", receipt + "_______" + signature);
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.i(TAG, "这是一个待处理交易: " + purchase.getOriginalJson());
            // PENDING gives the same ERROR result with the raw purchase JSON as the
            // unexpected-state branch below.
            callbackToLua(callback, "ERROR", purchase.getOriginalJson());
        } else {
            // 交易出现意外
            Log.i(TAG, "交易出现问题: " + purchase.getOriginalJson());
            callbackToLua(callback, "ERROR", purchase.getOriginalJson());
        }
    }

    // 消耗订单
    private static void consumePurchase(Purchase purchase) {
        Log.i(TAG, "consumePurchase");
        // Consumption is keyed by the purchase token, not the order id that consumeOrder matched
        // on.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The outcome is only logged and no Lua callback is made for it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Log.i(TAG, "消耗商品成功");
                } else {
                    Log.i(TAG, "消耗商品失败: " + billingResult.getResponseCode());
                }
            }
        };
        // With no client the consume request is not sent and nothing is reported.
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
            Log.i(TAG, "消耗商品");
        }
    }


    /**
     * 商品列表
     */
    public static void getGoodsList(String goodsListJson, int goodsListCallback) {
        Log.v(TAG, goodsListJson);
        // Kept in a field because the listener below reads it when the asynchronous reply comes
        // back.
        reqGoodsListCallback = goodsListCallback;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        try {
            // Expects a JSON array of product ids, e.g. ["gold_100","gold_500"], and each element
            // becomes an in-app product query. If parsing throws, the query still runs with the
            // ids added so far, which is none when the array text itself is malformed.
            JSONArray goodIdArray = new JSONArray(goodsListJson);
            for (int i = 0; i < goodIdArray.length(); i++) {
                String goodsId = goodIdArray.get(i).toString();
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product
                        .newBuilder()
                        .setProductId(goodsId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                productList.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // The response code is not checked here; the cache is replaced and the list is
                // reported as SUCCESS.
                productDetailsListCache = productDetailsList;

                JSONArray array = new JSONArray();
                // Each product becomes an object with sku, title, an empty icon, the formatted
                // price, the description and the currency code, the last two taken from its
                // one-time purchase offer. An object whose put throws is logged to analytics and
                // left out, and the rest are still sent.
                for (int i = 0; i < productDetailsList.size(); i++) {
                    ProductDetails productDetails = productDetailsList.get(i);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("sku", productDetails.getProductId());
                        object.put("title", productDetails.getTitle());
                        object.put("icon", "");
                        object.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        object.put("desc", productDetails.getDescription());
                        object.put("currency", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FirebaseHelper.logEvent("GOOGLE_BILLING_LIST_EXCEPTION", e.getMessage());
                    }
                }
                String listJson = array.toString();
                callbackToLua(reqGoodsListCallback, "SUCCESS", listJson);
                reqGoodsListCallback = -1;
            }
        };

        // Uses billingClient directly, so init must have run before this call.
        billingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * Linear search of the cache for an exact product id match. Returns null before the first list
     * reply, or when the id was not in the last queried list.
     */
    public static ProductDetails findSkuDetails(String productId) {
        // 商品列表尚未查询时没有缓存
        if (productDetailsListCache == null) {
            return null;
        }
        for (int i = 0; i < productDetailsListCache.size(); i++) {
            ProductDetails productDetail = productDetailsListCache.get(i);
            if (productDetail.getProductId().compareTo(productId) == 0) {
                return productDetail;
            }
        }
        return null;
    }


    /**
     * 购买商品
     */
    public static void buyGoods(String sku, int buyCallback) {
        Log.v(TAG, sku);
        reqBuyGoodsCallback = buyCallback;
        ProductDetails productDetails = findSkuDetails(sku);
        if (productDetails != null) {
            AppActivity activity = AppActivity.getInstance();
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // 预查询步骤返回的元素。
                            .setProductDetails(productDetails)
                            .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();


            // The result only says whether the checkout screen could be shown; the purchase
            // outcome arrives later in purchasesUpdatedListener. A non-OK code is reported at once
            // as ERROR.
            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
            int responseCode = result.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, "拉起GooglePay成功: " + sku);
            } else {
                Log.i(TAG, "拉起GooglePay失败: " + responseCode);
                callbackToLua(reqBuyGoodsCallback, "ERROR", responseCode + "");
            }

        } else {
            Log.i(TAG, "找不到该商品: " + sku);
            // An id that is not cached, including any call made before getGoodsList has answered,
            // fails with ERROR without contacting billing.
            callbackToLua(reqBuyGoodsCallback, "ERROR", "Not found Product");
        }
    }

    /**
     * 检查未完成
     */
    public static void checkUnfinishedOrder(int checkUnfinishedCallback) {
        // With no client nothing is queried and no callback is made.
        if (billingClient != null) {
            reqCheckUnfinishedCallback = checkUnfinishedCallback;
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            PurchasesResponseListener listener = new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        Log.v(TAG, "BillingClient.BillingResponseCode.OK");
                        // Each owned purchase goes through handlePurchase, giving one callback per
                        // purchase, e.g. SUCCESS with receipt and signature for a PURCHASED one.
                        // An empty list reports ERROR carrying the OK response code, the same
                        // result kind as a failed query.
                        if (purchases.size() > 0) {
                            Log.v(TAG, "有未消耗订单");
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase, reqCheckUnfinishedCallback);
                            }
                        } else {
                            Log.v(TAG, "无未消耗订单");
                            callbackToLua(reqCheckUnfinishedCallback, "ERROR", billingResult.getResponseCode() + "");
                        }
                    } else {
                        Log.v(TAG, "BillingClient.BillingResponseCode." + billingResult.getResponseCode());
                        callbackToLua(reqCheckUnfinishedCallback, "ERROR", billingResult.getResponseCode() + "");
                    }


                }
            };
            billingClient.queryPurchasesAsync(params, listener);
        }
    }

    /**
     * 消耗订单
     */
    public static void consumeOrder(String orderId, int consumeCallback) {
        if (billingClient != null) {
            // Writes the same slot as checkUnfinishedOrder, so a check reply still in flight
            // answers to this callback id instead.
            reqCheckUnfinishedCallback = consumeCallback;
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            PurchasesResponseListener listener = new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        Log.v(TAG, "BillingClient.BillingResponseCode.OK");
                        if (purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                // Only PURCHASED entries are matched. The first one whose order id
                                // equals orderId is consumed and the scan stops; no match, an
                                // empty list or a failed query is only logged.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    if (purchase.getOrderId().compareTo(orderId) == 0) {
                                        Log.v(TAG, "BillingClient.onQueryPurchasesResponse: Found Aim Purchase");
                                        consumePurchase(purchase);
                                        return;
                                    }
                                }
                            }
                        } else {
                            Log.v(TAG, "BillingClient.onQueryPurchasesResponse: No Purchases Found");
                        }
                    } else {
                        Log.v(TAG, "BillingClient.onQueryPurchasesResponse：" + billingResult.getResponseCode());
                    }
                }
            };

            billingClient.queryPurchasesAsync(params, listener);
        }
    }

    public static void callbackToLua(int callback, String stateInfo, String request) {
        // Ids of zero or below, such as the -1 reset value, mean there is no listener, so nothing
        // is sent.
        if (callback <= 0) {
            return;
        }
        Log.i(TAG, "callback lua");
        HashMap<String, String> params = new HashMap<>();
        params.put("result", stateInfo);
        params.put("data", request);
        // Produces e.g. {"result":"SUCCESS","data":"..."}; key order is not fixed because the
        // values come from a HashMap.
        JSONObject jsonObject = new JSONObject(params);
        String payResult = jsonObject.toString();
        JniCallback.callbackToLua(callback, payResult);
    }

}
