package com.solnonia.vtlib.api;

import android.accounts.Account;

import com.solnonia.hos.model.IHasServerId;
import com.solnonia.hos.model.IModel;
import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.sync.AbstractDataSync$sendCreatesToServer$1;
import com.solnonia.vtlib.sync.AbstractDataSync$sendDeletesToServer$1;
import com.solnonia.vtlib.sync.AbstractDataSync$sendUpdatesToServer$1;

import kotlin.NotImplementedError;
import kotlin.coroutines.Continuation;



/**
 * Asset status can't be created, updated or deleted through this request. All six write overloads
 * throw NotImplementedError.
 */
public final class AssetStatusApiRequest extends OkHttpApiRequest {
    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object create(Account account, IHasServerId iHasServerId, Continuation continuation) {
        // The cast runs before the throw, so an argument that isn't an AssetStatus raises
        // ClassCastException instead.
        AssetStatus assetStatus = (AssetStatus) iHasServerId;
        throw new NotImplementedError("Create is not implemented for AssetStatus");
    }

    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object delete(Account account, IHasServerId iHasServerId, Continuation continuation) {
        AssetStatus assetStatus = (AssetStatus) iHasServerId;
        throw new NotImplementedError("Delete is not implemented for AssetStatus");
    }

    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object update(Account account, IHasServerId iHasServerId, Continuation continuation) {
        AssetStatus assetStatus = (AssetStatus) iHasServerId;
        throw new NotImplementedError("Update is not implemented for AssetStatus");
    }

    /**
     * These overloads take the sync callbacks in place of a plain Continuation and reject the call
     * the same way.
     */
    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object create(Account account, IModel iModel, AbstractDataSync$sendCreatesToServer$1 abstractDataSync$sendCreatesToServer$1) {
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Create is not implemented for AssetStatus");
    }

    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object delete(Account account, IModel iModel, AbstractDataSync$sendDeletesToServer$1 abstractDataSync$sendDeletesToServer$1) {
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Delete is not implemented for AssetStatus");
    }

    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object update(Account account, IModel iModel, AbstractDataSync$sendUpdatesToServer$1 abstractDataSync$sendUpdatesToServer$1) {
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Update is not implemented for AssetStatus");
    }

    /**
     * Takes the same helper, base URL and JsonConverter as every other OkHttpApiRequest.
     */
    public AssetStatusApiRequest(OkHttpHelper okHttpHelper, String baseUrl, JsonConverter rawIO) {
        super(okHttpHelper, baseUrl, rawIO);
    }
}
