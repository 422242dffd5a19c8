/*
 * A LinearCore that lines its children up left to right, configured by RowParams.
 */
package com.melritec.watchlist.export.widget.draw.core

import com.melritec.watchlist.export.widget.draw.params.RowParams

class RowCore(params: RowParams) : LinearCore<RowParams>(params, true)
