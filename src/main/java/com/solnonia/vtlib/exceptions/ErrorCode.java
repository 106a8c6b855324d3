/*
 * Enumerates error kinds, each tied to a fixed integer code. The codes rise strictly in
 * declaration order, from -1 to 20200, and none is repeated. Nothing here turns a code back into a
 * constant, and the Companion is empty, so a reverse lookup has to scan getEntries or values().
 */
package com.solnonia.vtlib.exceptions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each constant carries an integer code read through getValue. The codes are not the declaration
 * positions, so ordinal() and getValue() differ.
 */
public enum ErrorCode {
    /**
     * UnknownError is the only negative code. It has ordinal 0 but value -1, while InternalError
     * has ordinal 6 and value 500.
     */
    UnknownError(-1),
    OutdatedAppException(300),
    XmlParsingException(400),
    AccountDeactivated(402),
    DriverDeactivated(409),
    ParsingException(410),
    InternalError(500),
    ServiceUnavailable(503),
    InvalidObject(1000),
    ConstraintViolation(1001),
    DataIntegrityViolation(1002),
    ForeignKeyViolation(1003),
    UniqueConstraintViolation(1004),
    InvalidProperty(1005),
    InvalidOperation(1006),
    InvalidRule(1100),
    InvalidParameterValue(1101),
    InvalidParameterType(1102),
    QueryTimeout(1200),
    InvalidModule(1300),
    InvalidName(2000),
    InvalidVbusData(2001),
    ObjectNotFound(3000),
    ObjectFound(3100),
    InvalidId(4000),
    CreateError(5000),
    CreateErrorNoClassDefFound(5001),
    AccountCreationError(5010),
    MultipleObjectsFound(6000),
    ParameterRequired(7000),
    AccessDenied(8000),
    AccessDeniedLicenseExpired(8100),
    AccessDeniedNoLicense(8200),
    InvalidFunctionCall(9000),
    InvalidAccount(10000),
    UserNotLoggedIn(11000),
    UserNotFound(11001),
    UnsupportedOperation(12000),
    SessionTimeout(13000),
    AuthenticationError(13100),
    EulaNotAcceptedError(13200),
    EmailNotVerified(13300),
    DashboardOutOfDate(14000),
    CommunicationError(15000),
    IoError(15001),
    InvalidVerificationToken(16000),
    InvalidVisibilitySet(17000),
    NoValidVisibilitySet(18000),
    GeocodingError(19000),
    Timeout(19100),
    RequestExecutionError(19101),
    InterruptedError(19102),
    BatchApplicationError(19200),
    SqlError(19201),
    /**
     * Codes skip 19202 between SqlError and TransactionTimeout, so codes cannot be derived by
     * counting from a neighbour.
     */
    TransactionTimeout(19203),
    TransactionError(19204),
    DataAccessError(19205),
    ReportError(19300),
    LicenseExpiredOrDeactivatedError(20000),
    NoLicenseFoundError(20001),
    RecoverableServerError(20100),
    VbusException(20200);

    public static final Companion Companion = new Companion();
    /**
     * The entries list is built once when the class is initialized, so getEntries returns the same
     * list every time. values() returns a new array on each call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The field is not final, but only the constructor writes it and no setter exists, so each
     * constant's code stays fixed.
     */
    private int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public static final class Companion {
    }
}
