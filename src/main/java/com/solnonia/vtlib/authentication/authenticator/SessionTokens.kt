package com.solnonia.vtlib.authentication.authenticator

/**
 * What a sign-in returns: the JSESSIONID value, the AWSELB load-balancer cookie, the Cookie header
 * of the other cookies, and the bearer token of an SSO sign-in (null for Basic auth).
 */
data class SessionTokens(
    val appSessionToken: String?,
    val loadBalancerToken: String?,
    val genericCookiesToken: String?,
    val jwtTokenSSO: String?
)
