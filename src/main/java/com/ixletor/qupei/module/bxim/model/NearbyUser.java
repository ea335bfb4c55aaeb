package com.ixletor.qupei.module.bxim.model;

import java.io.Serializable;

/**
 * One row of NearbyUserData's nearby_list. No field of it is read anywhere.
 */
public class NearbyUser implements Serializable {
}
