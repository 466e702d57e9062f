// Stand-in for the Baidu map SDK's MapStatusUpdate: a move of the map's camera (the MapView stand-in has none).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
