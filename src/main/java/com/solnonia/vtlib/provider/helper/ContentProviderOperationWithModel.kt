package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import com.solnonia.hos.model.IModel

/**
 * A batch operation together with the model it writes (null for deletes by id), so the model can be
 * given its new id once the batch has run.
 */
class ContentProviderOperationWithModel(val model: IModel?, val operation: ContentProviderOperation)

/**
 * Keeps only each entry's operation, in list order, in an ArrayList sized to match.
 */
fun List<ContentProviderOperationWithModel>.toOperationArrayList(): ArrayList<ContentProviderOperation> =
    asSequence().map { it.operation }.toCollection(ArrayList(size))
