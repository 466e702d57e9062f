package com.valvador.acitivity.service;

/**
 * 党建服务器(SystemConstant.PartyRequestServer)的网络连接服务，用法与NetConnectService相同
 */
public class PartyNetConnectService extends NetConnectService {
}
