package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ResponseCallback;

class ActivityCustomizeProduct$5$3$1 extends ResponseCallback<ProductBuildInfoResponse> {
   
    ActivityCustomizeProduct$5$3$1(ActivityCustomizeProduct$5$3 variantsCallback) {
        owner = variantsCallback;

        super();
    }

    @Override
    public void onSuccess(ProductBuildInfoResponse productbuildinforesponse)
    {
        // Options for the selected variant. An empty list makes the batch task's onSuccess show a
        // fetch error.
        owner.owner.activity.productOptions = productbuildinforesponse.getOptions();
    }

    final ActivityCustomizeProduct$5$3 owner;
}
