package com.solnonia.vtlib.api

import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.okhttp.OkHttpHelper



/**
 * AccountDetailsApiRequest Calls the account details API
 */
class AccountDetailsApiRequest(
    okHttpHelper: OkHttpHelper,
    baseEndPoint: String,
    raw: JsonConverter
) : OkHttpApiRequest<AccountDetails>(okHttpHelper,baseEndPoint,raw) {

}
