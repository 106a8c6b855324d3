package com.solnonia.vtlib.api

import com.solnonia.vtlib.okhttp.OkHttpHelper

import net.lingala.zip4j.util.RawIO

/**
 * AccountDetailsApiRequest Calls the account details API
 */
class AccountDetailsApiRequest(
    okHttpHelper: OkHttpHelper,
    baseEndPoint: String,
    raw: RawIO
) : OkHttpApiRequest(okHttpHelper,baseEndPoint,raw) {

}
