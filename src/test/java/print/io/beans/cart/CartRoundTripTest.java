/*
 * Checks that a cart item built from server-shaped JSON keeps its product, variant, price, design
 * and placed photo in two cases: when the whole cart is saved to JSON and loaded back, twice over,
 * and when the item alone is written to an Android Parcel and read back. cartItem builds the one
 * fixture, and assertSameItem checks the fields that must survive each trip.
 */
package print.io.beans.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class CartRoundTripTest {

    private static final String PHOTO = "http://127.0.0.1/api/photos/a.jpg";

    /** A cart item built from server-shaped JSON, with one photo placed in its image layer. */
    private static CartItem cartItem() throws Exception {
        // Product 7; the same 7 is passed on to the variant and to the CartItem.
        Product product = new Product(new JSONObject("{\"Id\":7,\"Name\":\"Mug\"}"));
        // One variant with a single option and a unit price of 4.5; the trailing 7 matches the
        // product's Id.
        ProductVariant variant = new ProductVariant(new JSONObject("{\"Sku\":\"MUG-11\",\"MaxImages\":1,"
                + "\"Options\":[{\"OptionId\":\"o1\",\"ValueId\":\"v1\",\"Name\":\"Size\",\"Value\":\"11 oz\"}],"
                + "\"PriceInfo\":{\"Price\":4.5,\"FormattedPrice\":\"$4.50\"}}"), 7);
        // One default option whose only space s1 holds a design layer over the full 0..100 box and
        // an image layer at 10..90 with the higher ZIndex.
        ProductBuildInfoResponse buildInfo = new ProductBuildInfoResponse(new JSONObject("{\"Options\":[{\"Name\":\"Default\","
                + "\"IsDefault\":true,\"Spaces\":[{\"Id\":\"s1\",\"Layers\":["
                + "{\"Id\":\"d\",\"Type\":\"Design\",\"ZIndex\":0,\"X1\":0,\"Y1\":0,\"X2\":100,\"Y2\":100},"
                + "{\"Id\":\"i\",\"Type\":\"Image\",\"ZIndex\":1,\"X1\":10,\"Y1\":10,\"X2\":90,\"Y2\":90}]}]}]}"));
        // The design's spaces come from the first build option, so its one space has two layers,
        // exactly one of them of type IMAGE.
        CustomizeProduct design = new CustomizeProduct(buildInfo.getOptions().get(0).getSpaceResponses());
        LayerImageContainer container = new LayerImageContainer();
        // assertSameItem builds a GenericPhoto from these same arguments to get the id it expects
        // after the round trip.
        container.photoData = new GenericPhoto(PHOTO, PHOTO, 0, 0, 160, 0);
        // With its only image layer filled, the space is expected to report isFull after each
        // round trip.
        design.getSpaces().get(0).getLayers(Layer.LayerType.IMAGE).get(0).setContainer(container);
        // Quantity 2 at the variant's unit price of 4.5, which the load test expects to total 9.0.
        return new CartItem(7, "Mug", "file:///preview.png", 2, variant.getPriceInfo().getPrice(), design, product,
                variant, -2, null, -1);
    }

    /**
     * Shared by the JSON and Parcel tests; quantity is left to each caller.
     */
    private static void assertSameItem(CartItem item) {
        assertEquals("Mug", item.getProduct().getName());
        assertEquals(7, item.getProduct().getId());
        assertEquals("MUG-11", item.getProductVariant().getSku());
        assertEquals("11 oz", item.getProductVariant().getOptions().get(0).getValue());
        assertEquals(4.5, item.getProductVariant().getPriceInfo().getPrice(), 0);
        Space space = item.getCustomizeProduct().getSpaces().get(0);
        assertEquals(2, space.getLayers().size());
        assertTrue(space.isFull());
        GenericPhoto photo = space.getLayers(Layer.LayerType.IMAGE).get(0).getContainer().photoData;
        // Ids are compared rather than objects, so the photo only has to keep the values its id is
        // built from.
        assertEquals(new GenericPhoto(PHOTO, PHOTO, 0, 0, 160, 0).getId(), photo.getId());
    }

    @Test
    public void savedCartLoadsBackWithItemsTotalAndNoCoupon() throws Exception {
        ShoppingCart cart = new ShoppingCart();
        cart.addItem(cartItem());
        // Without the discount key, which reads as no discount.
        JSONObject json = new JSONObject(cart.toJson());
        // Loading must tolerate the missing key rather than fail.
        json.remove("discountAmount");

        ShoppingCart loaded = new ShoppingCart(json.toString());

        assertEquals(1, loaded.getItems().size());
        assertSameItem(loaded.getItems().get(0));
        // 2 × 4.5 = 9.0, unchanged by any discount.
        assertEquals(9.0, loaded.getTotalWithDiscount(), 0);
        // No coupon was ever set, so none comes back.
        assertNull(loaded.getCouponCode());
        // Saved a second time, the cart still holds its item.
        ShoppingCart reloaded = new ShoppingCart(loaded.toJson());
        assertEquals(1, reloaded.getItems().size());
        assertSameItem(reloaded.getItems().get(0));
    }

    @Test
    public void cartItemSurvivesParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        cartItem().writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written instead of reading
        // from the end.
        parcel.setDataPosition(0);

        CartItem copy = CartItem.CREATOR.createFromParcel(parcel);

        assertSameItem(copy);
        // Quantity is checked here because assertSameItem does not cover it.
        assertEquals(2, copy.getQuantity());
    }
}
