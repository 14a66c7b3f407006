package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

class ActivityCustomizeProduct$5$3$1 extends ApiCallback<ProductBuildInfoResponse> {
   
    ActivityCustomizeProduct$5$3$1(ActivityCustomizeProduct$5$3 variantsCallback) {
        super();
        owner = variantsCallback;
    }

    @Override
    public void onResponse(ProductBuildInfoResponse productbuildinforesponse)
    {
        // Options for the selected variant. An empty list makes the batch task's onFinished show a
        // fetch error.
        owner.owner.activity.productBuildOptions = productbuildinforesponse.getOptions();
    }

    final ActivityCustomizeProduct$5$3 owner;
}
