package com.dalteren.tablet
