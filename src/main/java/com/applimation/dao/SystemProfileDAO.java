package com.applimation.dao;

import java.util.List;

import com.applimation.domain.impl.SystemProfileBean;

/**
 * Settings of the installation (CURRENCY, ILM_ID_REPOSITORY_USER_NAME ...).
 */
public interface SystemProfileDAO {

	List<SystemProfileBean> getsystemProfileList();
}
