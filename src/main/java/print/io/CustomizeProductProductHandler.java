package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

class CustomizeProductProductHandler extends ApiCallback<ProductsResponse> {
   
    CustomizeProductProductHandler(CustomizeProductDataLoader fetchRunnable) {
        super();
        owner = fetchRunnable;
    }

    @Override
    public void onResponse(ProductsResponse productsresponse)
    {
        // product stays null when no product matches productId. The batch task's onFinished reports
        // that as a fetch error.
        owner.activity.product = Product.findById(productsresponse.getProducts(), owner.productId);
    }

    final CustomizeProductDataLoader owner;
}
