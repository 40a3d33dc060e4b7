package com.galravex.login.callback

interface RefreshTokenCallback
