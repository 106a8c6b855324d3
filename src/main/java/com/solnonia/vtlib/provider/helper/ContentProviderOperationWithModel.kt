package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation

/**
 * Keeps only each entry's operation, in list order, in an ArrayList sized to match.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    asSequence().map { it.operation }.toCollection(ArrayList(size))
