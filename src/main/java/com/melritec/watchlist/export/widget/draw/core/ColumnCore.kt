/*
 * A LinearCore that stacks its children top to bottom, configured by ColumnParams.
 */
package com.melritec.watchlist.export.widget.draw.core

import com.melritec.watchlist.export.widget.draw.params.ColumnParams

class ColumnCore(params: ColumnParams) : LinearCore<ColumnParams>(params, false)
