package com.quadalia.fightback.pojo;

/**
 * A donor list entry; the screens only keep lists of it.
 */
public class DonorListResponse {

}
