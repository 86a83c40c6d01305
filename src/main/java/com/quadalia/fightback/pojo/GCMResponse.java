/*
 * Empty class that declares no fields or methods, so its instances carry no data.
 */
package com.quadalia.fightback.pojo;

public class GCMResponse {

}
