package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

class CustomizeProductBuildInfoHandler extends ApiCallback<ProductBuildInfoResponse> {
   
    CustomizeProductBuildInfoHandler(CustomizeProductVariantHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onResponse(ProductBuildInfoResponse response)
    {
        // Options for the selected variant. An empty list makes the batch task's onFinished show a
        // fetch error.
        handler.loader.activity.productBuildOptions = response.getOptions();
    }

    final CustomizeProductVariantHandler handler;
}
