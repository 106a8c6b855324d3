/*
 * Request type for AssetStatus that refuses create, delete and update. Each of the six methods
 * casts its argument to AssetStatus and then throws NotImplementedError. None of them ever returns
 * a value or resumes the continuation it is given, so callers must not rely on these operations
 * for this model.
 */
package com.solnonia.vtlib.api;

import android.accounts.Account;

import com.solnonia.hos.model.IHasServerId;
import com.solnonia.hos.model.IModel;
import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import kotlin.NotImplementedError;
import kotlin.coroutines.Continuation;



public final class AssetStatusApiRequest extends OkHttpApiRequest {
    @Override // com.solnonia.vtlib.api.OkHttpApiRequest
    public final Object create(Account account, IHasServerId iHasServerId, Continuation continuation) {
        // An argument that is not an AssetStatus fails this cast with ClassCastException before
        // the NotImplementedError is reached; null passes the cast and reaches the throw.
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
     * These overloads take an IModel in place of an IHasServerId and reject the call
     * the same way.
     */
    public final Object create(Account account, IModel iModel, Continuation continuation) {
        // These are overloads rather than overrides, so which method runs depends on the
        // argument's static type at the call site.
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Create is not implemented for AssetStatus");
    }

    public final Object delete(Account account, IModel iModel, Continuation continuation) {
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Delete is not implemented for AssetStatus");
    }

    public final Object update(Account account, IModel iModel, Continuation continuation) {
        AssetStatus assetStatus = (AssetStatus) iModel;
        throw new NotImplementedError("Update is not implemented for AssetStatus");
    }

    /**
     * Takes the same helper, base URL and JsonConverter as every other OkHttpApiRequest.
     */
    public AssetStatusApiRequest(OkHttpHelper okHttpHelper, String baseUrl, JsonConverter rawIO) {
        // All setup is left to the superclass; this class keeps no state of its own.
        super(okHttpHelper, baseUrl, rawIO);
    }
}
