/*
 * Keeps per-class free lists of draw nodes and parameter objects so the drawing DSL can reuse
 * them. obtainCore and obtainParams pop a pooled instance when one exists and otherwise build a
 * new one, and recycle pushes a core and its params back. The maps live in a process-wide object
 * with no locking.
 */
package com.melritec.watchlist.export.widget.draw

import com.melritec.watchlist.export.widget.draw.core.ColumnCore
import com.melritec.watchlist.export.widget.draw.core.DrawCore
import com.melritec.watchlist.export.widget.draw.core.RowCore
import com.melritec.watchlist.export.widget.draw.core.SpacerCore
import com.melritec.watchlist.export.widget.draw.core.TextCore
import com.melritec.watchlist.export.widget.draw.params.ColumnParams
import com.melritec.watchlist.export.widget.draw.params.DrawParams
import com.melritec.watchlist.export.widget.draw.params.RowParams
import com.melritec.watchlist.export.widget.draw.params.TextParams
import java.util.LinkedList

object DrawCorePool {
    /**
     * Filled only by recycle, so a class never recycled has no entry here.
     */
    private val corePool: HashMap<Class<out DrawCore<*>>, LinkedList<DrawCore<*>>> = hashMapOf<Class<out DrawCore<*>>, LinkedList<DrawCore<*>>>()
    private val paramPool: HashMap<Class<out DrawParams>, LinkedList<DrawParams>> = hashMapOf<Class<out DrawParams>, LinkedList<DrawParams>>()

    fun obtainCore(clazz: Class<out DrawCore<*>>, params: DrawParams, text: String = ""): DrawCore<*> {
        // Both a missing list and an empty list lead to a new node: the empty case creates it
        // here, the missing case through the elvis below.
        val core = corePool[clazz]?.let { pool ->
            if (pool.isEmpty())
                createCore(clazz, params, text)
            else
                pool.pop().apply {
                    if (this is TextCore)
                        setText(text)
                }
        }
        return core ?: createCore(clazz, params, text)
    }

    /**
     * TextParams, RowParams and ColumnParams decide the node whatever clazz says. SpacerCore is
     * matched by class because it takes plain DrawParams. Any other class uses reflection, which
     * throws if it has no no-argument constructor.
     */
    private fun createCore(clazz: Class<out DrawCore<*>>, params: DrawParams, text: String): DrawCore<*> {
        return when {
            params is TextParams -> TextCore(text, params)
            params is RowParams -> RowCore(params)
            params is ColumnParams -> ColumnCore(params)
            clazz == SpacerCore::class.java -> SpacerCore(params)
            else -> clazz.newInstance()
        }
    }

    /**
     * The return type is DrawParams, so callers cast it to the class they asked for, as DrawDsl
     * does.
     */
    fun <T : DrawParams> obtainParams(clazz: Class<T>): DrawParams {
        val params = paramPool[clazz]?.let { pool ->
            if (pool.isEmpty())
                createParams(clazz)
            else
                pool.pop()
        }
        return params ?: createParams(clazz)
    }

    private fun <T : DrawParams> createParams(clazz: Class<T>): DrawParams {
        return when (clazz) {
            TextParams::class.java -> TextParams()
            RowParams::class.java -> RowParams()
            ColumnParams::class.java -> ColumnParams()
            else -> DrawParams()
        }
    }

    /**
     * Each recycled core also returns its params, so the two pools grow together.
     */
    fun recycle(drawCore: DrawCore<*>) {
        if (corePool[drawCore::class.java] == null)
            corePool[drawCore::class.java] = LinkedList()
        val params = drawCore.getParams()
        if (paramPool[params::class.java] == null)
            paramPool[params::class.java] = LinkedList()
        corePool[drawCore::class.java]?.add(drawCore)
        paramPool[params::class.java]?.add(params)
    }
}
