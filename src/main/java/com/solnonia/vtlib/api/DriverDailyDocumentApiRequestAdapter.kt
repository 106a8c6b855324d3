/*
 * Supplies the two conversions ApiRequestAdapter needs between DriverDailyDocumentWithMedia and
 * DriverDailyDocumentDto, handing each direction to an extension function.
 */
package com.solnonia.vtlib.api

import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.dto.toDriverDailyDocumentDto
import com.solnonia.vtlib.dto.toDriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

class DriverDailyDocumentApiRequestAdapter :
    ApiRequestAdapter.Adapter<DriverDailyDocumentWithMedia, DriverDailyDocumentDto> {

    /**
     * ApiRequestAdapter applies this to the argument of create, update and delete.
     */
    override fun sourceToDestination(source: DriverDailyDocumentWithMedia): DriverDailyDocumentDto {
        return source.toDriverDailyDocumentDto()
    }

    override fun destinationToSource(destination: DriverDailyDocumentDto): DriverDailyDocumentWithMedia {
        return destination.toDriverDailyDocumentWithMedia()
    }
}
