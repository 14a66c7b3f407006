package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

class CustomizeProductProductHandler extends ApiCallback<ProductsResponse> {
   
    CustomizeProductProductHandler(CustomizeProductDataLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onResponse(ProductsResponse response)
    {
        // product stays null when no product matches productId. The batch task's onFinished reports
        // that as a fetch error.
        loader.activity.product = Product.findById(response.getProducts(), loader.productId);
    }

    final CustomizeProductDataLoader loader;
}
