/*
 * Reads the environment list once, lazily, and answers which one a saved flag selects, falling
 * back to the file's default.
 */
package com.melritec.common.env

import appcontext.AppContextHolder
import com.alibaba.fastjson.JSON
import com.melritec.common.R
import com.melritec.common.global.constant.GlobalConstants
import envconfig.EnvPreferences

/**
 * Host environments listed in res/raw/host_env.json. The selected one is the flag saved under
 * GlobalConstants.HOST_ENV_KEY; without one it is the file's "default" ("local": the stand-in server).
 */
object EnvManager {
    /**
     * Parsed on first use of any member that needs the list, reading the raw resource through
     * AppContextHolder at that moment.
     */
    private val settings by lazy {
        JSON.parseObject(AppContextHolder.getContext().resources.openRawResource(R.raw.host_env)
                .bufferedReader().use { it.readText() })
    }
    private val hosts: List<HostEnv> by lazy { settings.getJSONArray("envs").toJavaList(HostEnv::class.java) }

    fun getHostList(): List<HostEnv> = hosts

    fun getCurrentEnv(): HostEnv = envOf(GlobalConstants.HOST_ENV_KEY)

    fun getEnvDescription(key: String): String = envOf(key).description

    private fun envOf(key: String): HostEnv {
        val flag = EnvPreferences.get(key)
        // The saved value is compared with each flag as decimal text, so a saved "2" selects flag
        // 2; with no match, first throws NoSuchElementException unless some host has the default
        // flag.
        return hosts.firstOrNull { it.flag.toString() == flag }
                ?: hosts.first { it.flag == settings.getIntValue("default") }
    }
}
