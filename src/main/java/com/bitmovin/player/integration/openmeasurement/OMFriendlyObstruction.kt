package com.bitmovin.player.integration.openmeasurement

import android.view.View

/**
 * Model representing a view that should be treated as a friendly obstruction.
 *
 * @property id - Optional identifier of the obstruction.
 * @property view - The view to be marked as a friendly obstruction.
 * @property purpose - [OMFriendlyObstructionPurpose] describing the purpose of the obstruction.
 * See [OMFriendlyObstructionPurpose]. Defaults to [OMFriendlyObstructionPurpose.OTHER].
 * @property detailedReason - A detailed description of the obstruction's purpose,
 * optional - can be null.
 */
data class OMFriendlyObstruction(
    val id: String? = null,
    var view: View? = null,
    val purpose: OMFriendlyObstructionPurpose = OMFriendlyObstructionPurpose.OTHER,
    val detailedReason: String? = null,
)
