package com.melritec.common.global.entity;

/** greenrobot event: the reading mode was switched elsewhere. */
public class ChangeModeEvent {
}
