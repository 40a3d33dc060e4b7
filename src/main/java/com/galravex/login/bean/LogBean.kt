package com.galravex.login.bean

class LogBean
