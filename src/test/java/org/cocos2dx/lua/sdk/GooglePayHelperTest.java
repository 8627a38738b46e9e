/*
 * Runs the Google Play payment helper against a billing client whose catalogue and owned purchases
 * hold only what the test adds. It checks the goods list fields for each product, that buying an
 * unknown product fails and a known one ends as a user cancel, and that an unfinished order is
 * answered with SUCCESS only when a purchase is owned.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GooglePayHelperTest extends AppTestBase {

    @Test
    public void listsAddedGoodsAndBuysOnlyKnownOnes() throws Exception {
        BillingClient.clearTestData();
        BillingClient.addProduct(new ProductDetails("p1", "Gold", "d1", "$0.99", "USD"));
        BillingClient.addProduct(new ProductDetails("p2", "Gems", "d2", "€1,99", "EUR"));
        GooglePayHelper.getGoodsList("[\"p1\",\"p2\"]", 1);
        JSONObject answer = new JSONObject(luaAnswer(1));
        assertEquals("SUCCESS", answer.getString("result"));
        JSONArray goods = new JSONArray(answer.getString("data"));
        assertEquals(2, goods.length());
        String[][] expected = {{"p1", "Gold", "$0.99", "USD"}, {"p2", "Gems", "€1,99", "EUR"}};
        for (int i = 0; i < 2; i++) {
            JSONObject g = goods.getJSONObject(i);
            assertEquals(expected[i][0], g.getString("sku"));
            assertEquals(expected[i][1], g.getString("title"));
            assertEquals(expected[i][2], g.getString("price"));
            assertEquals(expected[i][3], g.getString("currency"));
        }
        GooglePayHelper.buyGoods("p3", 2);
        assertAnswer(2, "ERROR", "Not found Product");
        GooglePayHelper.buyGoods("p1", 3);
        // The billing client answers a known product's purchase flow with USER_CANCELED, which the
        // helper passes on as CANCEL with its message.
        assertAnswer(3, "CANCEL", "User Canceled");
    }

    @Test
    public void unfinishedOrderGivesReceiptAndSignatureOnlyWhenOwned() throws Exception {
        BillingClient.clearTestData();
        GooglePayHelper.checkUnfinishedOrder(4);
        assertAnswer(4, "ERROR", "0");
        String receipt = "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"pt\",\"purchaseState\":1}";
        BillingClient.addPurchase(new Purchase(receipt, "sig"));
        GooglePayHelper.checkUnfinishedOrder(5);
        // The answer joins the receipt JSON and the signature with seven underscores.
        assertAnswer(5, "SUCCESS", receipt + "_______sig");
        // Cleared again because the billing client's lists are static and would otherwise reach
        // other tests.
        BillingClient.clearTestData();
    }
}
