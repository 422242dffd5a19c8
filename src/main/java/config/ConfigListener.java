/*
 * A member-less interface that AppAccountService accepts in addConfigListener and
 * removeConfigListener.
 */
package config;

public interface ConfigListener {
}
